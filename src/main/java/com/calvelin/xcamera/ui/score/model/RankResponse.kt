/*
 * Response body for a score ranking: a list of per-person entries, an average kept as a string,
 * three permission flags, and a photoViewPermission code that code outside the class can only
 * read. Each entry can be written to and rebuilt from a Parcel.
 */
package com.calvelin.xcamera.ui.score.model

import android.os.Parcel
import android.os.Parcelable
import xhey.com.network.model.BaseResponseData

class RankResponse : BaseResponseData() {

    var scores: ArrayList<ScoreOfPerson> = arrayListOf()
    var average: String = ""

    var canScore: Boolean = false
    var canViewOthers: Boolean = false
    var canShareOthers: Boolean = false
    var photoViewPermission: Int = 0
        private set

    class ScoreOfPerson() : Parcelable {
        var rank: Int = 0
        var userID: String = ""
        var nickname: String = ""
        var headimgURL: String = ""
        var score: String = ""
        var scoreCount: String = ""

        /**
         * Fields are read in the same order writeToParcel writes them, and a null string becomes
         * an empty string.
         */
        constructor(parcel: Parcel) : this() {
            rank = parcel.readInt()
            userID = parcel.readString() ?: ""
            nickname = parcel.readString() ?: ""
            headimgURL = parcel.readString() ?: ""
            score = parcel.readString() ?: ""
            scoreCount = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(rank)
            parcel.writeString(userID)
            parcel.writeString(nickname)
            parcel.writeString(headimgURL)
            parcel.writeString(score)
            parcel.writeString(scoreCount)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Parcelable machinery finds it. newArray returns an array of nulls
         * for the framework to fill.
         */
        companion object CREATOR : Parcelable.Creator<ScoreOfPerson> {
            override fun createFromParcel(parcel: Parcel): ScoreOfPerson {
                return ScoreOfPerson(parcel)
            }

            override fun newArray(size: Int): Array<ScoreOfPerson?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Member summary that Android can pass through a Parcel. writeToParcel writes the fields and the
 * Parcel constructor reads them back in the same fixed order.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import android.os.Parcel
import android.os.Parcelable

data class MemberData(
        val headimgurl: String, var nickname: String, val photosNumber: Int, val userID: String,
        val trackStatus: String
) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty string, which keeps the non-null String
     * fields valid.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString()
            ?: "", parcel.readInt(), parcel.readString()
            ?: "", parcel.readString() ?: "")

    /**
     * Order is string, string, Int, string, string; changing it breaks the reading constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headimgurl)
        parcel.writeString(nickname)
        parcel.writeInt(photosNumber)
        parcel.writeString(userID)
        parcel.writeString(trackStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this creator by the name CREATOR when it unparcels MemberData.
     */
    companion object CREATOR : Parcelable.Creator<MemberData> {
        override fun createFromParcel(parcel: Parcel): MemberData = MemberData(parcel)

        override fun newArray(size: Int): Array<MemberData?> = arrayOfNulls(size)
    }
}

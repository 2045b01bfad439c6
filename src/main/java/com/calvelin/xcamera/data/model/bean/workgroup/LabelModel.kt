/*
 * Parcelable label with an ID, a name, background and text color strings, a use count and a
 * selected flag.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import android.os.Parcel
import android.os.Parcelable

data class LabelModel(
    var id: Int,
    var labelName: String?,
    var background: String?,
    var color: String?,
    var useCount: Int?,
    var isSelect: Boolean?
) : Parcelable {
    /**
     * Reads in write order; a useCount or isSelect that was null comes back as 0 or false, never
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(labelName)
        parcel.writeString(background)
        parcel.writeString(color)
        // A null count is written as 0 because a Parcel int cannot hold null.
        parcel.writeInt(useCount ?: 0)
        // Stored as 1 or 0, so null and false both become 0.
        parcel.writeInt(if (isSelect== true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LabelModel> {
        override fun createFromParcel(parcel: Parcel): LabelModel {
            return LabelModel(parcel)
        }

        override fun newArray(size: Int): Array<LabelModel?> {
            return arrayOfNulls(size)
        }
    }

}

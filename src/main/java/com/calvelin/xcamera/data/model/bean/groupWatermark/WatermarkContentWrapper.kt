package com.calvelin.xcamera.data.model.bean.groupWatermark

import android.os.Parcel
import android.os.Parcelable

/**
 * A group watermark as the server stores it: its ids, its WatermarkContent as a JSON string, the
 * time it was last changed, its version, and which departments and users may use it (a single
 * "0" department means everyone), with the server's wording of those limits.
 */
data class WatermarkContentWrapper(
    var id: String = "",
    var base_id: String = "",
    var content: String = "",
    var update_time: String = "",
    var version: String = "",
    var departmentID: MutableList<String> = mutableListOf(),
    var departmentUserID: MutableList<String> = mutableListOf(),
    var restrictUser: String? = null,
    var restrictAddress: String? = null,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: mutableListOf(),
        parcel.createStringArrayList() ?: mutableListOf(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(base_id)
        parcel.writeString(content)
        parcel.writeString(update_time)
        parcel.writeString(version)
        parcel.writeStringList(departmentID)
        parcel.writeStringList(departmentUserID)
        parcel.writeString(restrictUser)
        parcel.writeString(restrictAddress)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WatermarkContentWrapper> {
            override fun createFromParcel(parcel: Parcel) = WatermarkContentWrapper(parcel)

            override fun newArray(size: Int): Array<WatermarkContentWrapper?> = arrayOfNulls(size)
        }
    }
}

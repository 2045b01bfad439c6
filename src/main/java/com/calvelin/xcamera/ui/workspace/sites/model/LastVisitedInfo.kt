/*
 * Carries one visit summary across Android parcels. writeToParcel writes four nullable strings and
 * then an int, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

import android.os.Parcel
import android.os.Parcelable

data class LastVisitedInfo(
    val userID: String? = "",
    val nickname: String? = "",
    val time: String? = "",
    val tag: String? = "",
    val photoCount: Int = 0
) : Parcelable {
    /**
     * Reads must follow the write order exactly, and nulls written by readString's counterpart
     * stay null here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(this@LastVisitedInfo.userID)
            writeString(this@LastVisitedInfo.nickname)
            writeString(this@LastVisitedInfo.time)
            writeString(this@LastVisitedInfo.tag)
            writeInt(photoCount)
        }
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the framework finds it when unparceling; newArray returns null-filled
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<LastVisitedInfo> {
        override fun createFromParcel(parcel: Parcel): LastVisitedInfo = LastVisitedInfo(parcel)

        override fun newArray(size: Int): Array<LastVisitedInfo?> = arrayOfNulls(size)
    }
}

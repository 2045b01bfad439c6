package com.calvelin.xcamera.ui.workspace.sites.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A site (location or customer) as the site lists and the site detail screen pass it around.
 * type 1 is a customer site.
 */
data class SiteInfo(
    val address: String?,
    val coverFile: String?,
    val distance: String?,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val customerID: String?,
    val customerName: String?,
    val type: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(coverFile)
        parcel.writeString(distance)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(customerID)
        parcel.writeString(customerName)
        parcel.writeInt(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SiteInfo> {
        override fun createFromParcel(parcel: Parcel): SiteInfo = SiteInfo(parcel)

        override fun newArray(size: Int): Array<SiteInfo?> = arrayOfNulls(size)
    }
}

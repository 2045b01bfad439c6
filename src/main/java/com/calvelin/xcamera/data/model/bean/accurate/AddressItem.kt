package com.calvelin.xcamera.data.model.bean.accurate

import android.os.Parcel
import android.os.Parcelable

/**
 * A place picked for a site or a customer: its name, the address parts, the point and the
 * formatted address, with the customer's phone and cover picture when it comes from one.
 */
data class AddressItem @JvmOverloads constructor(
    var name: String,
    var id: String,
    var address: String,
    var district: String,
    var city: String,
    var lat: Double,
    var lng: Double,
    var formattedAddress: String,
    var distance: String = "",
    var typecode: String = "",
    var tel: String = "",
    var coverFile: String = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(address)
        parcel.writeString(district)
        parcel.writeString(city)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(formattedAddress)
        parcel.writeString(distance)
        parcel.writeString(typecode)
        parcel.writeString(tel)
        parcel.writeString(coverFile)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AddressItem> {
        override fun createFromParcel(parcel: Parcel): AddressItem = AddressItem(parcel)

        override fun newArray(size: Int): Array<AddressItem?> = arrayOfNulls(size)
    }
}

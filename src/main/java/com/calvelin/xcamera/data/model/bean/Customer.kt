/*
 * Carries one customer's contact, cover, group and coordinate fields as strings, plus a selection
 * flag, and can be passed through an Android Parcel. writeToParcel writes the eleven fields in
 * constructor order, and createFromParcel reads them back in that same order.
 */
package com.calvelin.xcamera.data.model.bean

import android.os.Parcel
import android.os.Parcelable

class Customer constructor(val address: String,
                           val contractName: String,
                           val contractTel: String,
                           val coverFile: String,
                           val customerID: String,
                           val customerName: String,
                           val distance: String,
                           val groupID: String,
                           val groupName: String,
                           val lat: String, val lng: String) : Parcelable {
    /**
     * Not written to the parcel, so an unparcelled copy always starts false.
     */
    var isCheck: Boolean = false

    /**
     * The write order here must match the constructor argument order that createFromParcel relies
     * on, or fields get silently swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(contractName)
        parcel.writeString(contractTel)
        parcel.writeString(coverFile)
        parcel.writeString(customerID)
        parcel.writeString(customerName)
        parcel.writeString(distance)
        parcel.writeString(groupID)
        parcel.writeString(groupName)
        parcel.writeString(lat)
        parcel.writeString(lng)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Customer> {
        override fun createFromParcel(parcel: Parcel): Customer {
            // The !! assertions throw if any string reads back as null.
            return Customer(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Customer?> {
            return arrayOfNulls(size)
        }
    }

}

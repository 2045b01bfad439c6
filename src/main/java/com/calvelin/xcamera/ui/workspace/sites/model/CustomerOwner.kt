/*
 * Holds an owner's ID and name, either possibly null, and makes them Parcelable so Android can
 * pass them between components; CREATOR rebuilds an instance through the parcel constructor.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

import android.os.Parcel
import android.os.Parcelable

data class CustomerOwner(
    val userID: String?,
    val userName: String?
) : Parcelable {
    /**
     * Reads must follow the order writeToParcel writes, ID then name, or the two fields come back
     * swapped.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerOwner> {
        override fun createFromParcel(parcel: Parcel): CustomerOwner {
            return CustomerOwner(parcel)
        }

        override fun newArray(size: Int): Array<CustomerOwner?> {
            return arrayOfNulls(size)
        }
    }

}

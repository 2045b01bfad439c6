/*
 * Parcelable snapshot of geofences tagged with an update time. updateTime is the only constructor
 * property, so the generated data-class toString, copy and componentN cover only that field.
 * equals and hashCode are overridden so that fenceList counts too. The parcel holds updateTime and
 * then the list, and the parcel constructor must read them back in that same order.
 */
package com.calvelin.xcamera.data.model.bean.fence

import android.os.Parcel
import android.os.Parcelable

data class AddressFence(
    /** 更新时间 */
    val updateTime: Long
) : Parcelable {

    var fenceList = ArrayList<GeoFenceData>()

    constructor(parcel: Parcel) : this(
        parcel.readLong()
    ) {
        // readList appends into the list that was just created empty, and uses GeoFenceData's
        // class loader to rebuild each element.
        parcel.readList(fenceList, GeoFenceData::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(updateTime)
        parcel.writeList(fenceList)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AddressFence

        if (updateTime != other.updateTime) return false
        if (fenceList != other.fenceList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = updateTime.hashCode()
        result = 31 * result + fenceList.hashCode()
        return result
    }

    /**
     * updateTime and fenceList are written to and read from the parcel.
     */
    companion object CREATOR : Parcelable.Creator<AddressFence> {
        override fun createFromParcel(parcel: Parcel): AddressFence {
            return AddressFence(parcel)
        }

        override fun newArray(size: Int): Array<AddressFence?> {
            return arrayOfNulls(size)
        }
    }
}

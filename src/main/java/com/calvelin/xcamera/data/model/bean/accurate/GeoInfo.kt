/*
 * Address and distance strings made Parcelable, so they can be passed between Android components.
 */
package com.calvelin.xcamera.data.model.bean.accurate

import android.os.Parcel
import android.os.Parcelable

data class GeoInfo(
    val address: String,
    val distance: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(distance)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeoInfo> = object : Parcelable.Creator<GeoInfo> {
            // Reads address then distance, the same order writeToParcel writes them; a null string
            // makes the !! throw.
            override fun createFromParcel(`in`: Parcel) = GeoInfo(`in`.readString()!!, `in`.readString()!!)

            override fun newArray(size: Int): Array<GeoInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

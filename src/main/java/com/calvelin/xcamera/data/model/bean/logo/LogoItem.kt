/*
 * Describes a logo by id, url, transparent and type, with Gson annotations naming the JSON keys
 * and Parcelable support for passing it in a Parcel. writeToParcel and createFromParcel must keep
 * the same field order, or fields will be read into the wrong properties.
 */
package com.calvelin.xcamera.data.model.bean.logo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LogoItem(
        @SerializedName("id") var id: String = "",
        @SerializedName("url") var url: String = "",
        @SerializedName("transparent") var transparent: Int = 0,
        @SerializedName("type") var type: Int = 5
) : Parcelable {
    /**
     * logoID is outside the constructor, so createFromParcel sets it afterwards with apply and
     * turns a null read into an empty string.
     */
    @SerializedName("logoID") var logoID: String = ""

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeInt(transparent)
        parcel.writeInt(type)
        parcel.writeString(logoID)
    }

    companion object CREATOR : Parcelable.Creator<LogoItem> {
        override fun createFromParcel(parcel: Parcel): LogoItem {
            // Reads in write order: id, url, transparent, type, then logoID.
            return LogoItem(parcel.readString()!!,
                    parcel.readString()!!, parcel.readInt(), parcel.readInt()).apply { logoID = parcel.readString() ?: "" }
        }

        override fun newArray(size: Int): Array<LogoItem?> {
            return arrayOfNulls(size)
        }
    }
}

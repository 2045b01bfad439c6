/*
 * Gson-mapped tag and source string pair that can be passed through a Parcel; writeToParcel writes
 * tag then source, and CREATOR reads them back in that order.
 */
package com.calvelin.xcamera.data.model.bean.logo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LogoTag(
    @SerializedName("tag")
    var tag: String = "",
    @SerializedName("source")
    var source: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        // Zero means no file descriptors are among the written contents.
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        with(out) {
            writeString(tag)
            writeString(source)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LogoTag> = object : Parcelable.Creator<LogoTag> {
            override fun createFromParcel(parcel: Parcel): LogoTag {
                // Reads must follow the write order: the first string becomes tag and the second
                // source; a null string throws through !!.
                return LogoTag(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LogoTag?> {
                return arrayOfNulls(size)
            }
        }
    }
}

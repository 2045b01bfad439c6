/*
 * Parcelable holder of a LogoItem and its search keys, passed through intents such as the one that
 * opens the crop page. Only logoItem and keys are written, so cutoutUrl always comes back as ""
 * after unparceling.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.os.Parcel
import android.os.Parcelable
import com.calvelin.xcamera.data.model.bean.logo.LogoItem

open class LogoParam(
    open val logoItem: LogoItem,
    open val keys: List<String>,
) : Parcelable {
    var cutoutUrl = ""

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must mirror createFromParcel: the LogoItem's fields first, then the string
        // list.
        logoItem.writeToParcel(parcel, 0)
        parcel.writeStringList(keys)
    }

    companion object {
        @JvmField
        val CREATOR = LogoParamCreator()
    }

    class LogoParamCreator : Parcelable.Creator<LogoParam> {
        override fun createFromParcel(parcel: Parcel): LogoParam {
            return LogoParam(
                LogoItem.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<LogoParam?> {
            return arrayOfNulls(size)
        }
    }

}

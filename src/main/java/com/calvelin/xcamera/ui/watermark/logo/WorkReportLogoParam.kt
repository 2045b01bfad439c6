/*
 * Carries a logo item and its keys, plus a base id, a color string and an integer style, through
 * an Android Parcel by extending LogoParam with these three extra fields.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.os.Parcel
import android.os.Parcelable
import com.calvelin.xcamera.data.model.bean.logo.LogoItem

class WorkReportLogoParam(override var logoItem: LogoItem, override var keys: List<String>
 ,var baseId:String,var color:String,var style:Int):
    LogoParam(logoItem, keys) {

    companion object CREATOR : Parcelable.Creator<WorkReportLogoParam> {
        override fun createFromParcel(parcel: Parcel): WorkReportLogoParam {
            // Reads the fields in exactly the order writeToParcel writes them: logo item, keys,
            // baseId, color, then style. Changing the order on one side alone makes every later
            // field read wrong.
            return WorkReportLogoParam(
                LogoItem.CREATOR.createFromParcel(parcel), parcel.createStringArrayList(),parcel.readString(),parcel.readString(),parcel.readInt())
        }
        override fun newArray(size: Int): Array<WorkReportLogoParam?> {
            return arrayOfNulls(size)
        }
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        logoItem.writeToParcel(out, flags)
        out.writeStringList(keys)
        out.writeString(baseId)
        out.writeString(color)
        out.writeInt(style)
    }

}

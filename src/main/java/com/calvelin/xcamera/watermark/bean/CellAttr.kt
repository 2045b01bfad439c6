/*
 * A named, coded attribute whose number and text can be refreshed from an attached
 * WatermarkDefaults. The view and data source are transient, so only name, code, intValue and
 * string are serialized.
 */
package com.calvelin.xcamera.watermark.bean

import android.view.View
import com.google.gson.annotations.SerializedName
import com.calvelin.xcamera.watermark.WatermarkDefaults

class CellAttr(val name: String, val code: Int) {

    @SerializedName("intValue")
    var intValue: Int = 0

    @SerializedName("string")
    private var string: String = ""

    @Transient
    var view: View? = null

    @Transient
    var dataSource: WatermarkDefaults? = null

    /**
     * Returns true only when either value changed; with no data source it returns false and
     * changes nothing.
     */
    fun updateFromSource(): Boolean {
        val dataSource = dataSource ?: return false
        val currValue = dataSource.getDefaultNumber()
        val currText = dataSource.getDefaultText()
        if (currValue != intValue || currText != string) {
            intValue = currValue
            string = currText
            return true
        }

        return false
    }
}

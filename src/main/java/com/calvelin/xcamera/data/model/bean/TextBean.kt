/*
 * Holds a text item's text, color, size, background and visibility, with equality over all five
 * fields and a hash taken from the text alone, so equal beans always share a hash.
 */
package com.calvelin.xcamera.data.model.bean

import android.graphics.Color
import android.view.View
import com.google.gson.annotations.SerializedName

class TextBean {
    /**
     * Gson maps this field to the JSON key "text"; the other fields keep their own names.
     */
    @SerializedName("text")
    var text = ""
    var textColor = 0
    var textSize = 1
    var background = Color.WHITE
    var visibility = View.VISIBLE

    override fun toString(): String {
        return super.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val bean = other as TextBean
        if (text != bean.text) return false
        if (textColor != bean.textColor) return false
        if (textSize != bean.textSize) return false
        if (visibility != bean.visibility) return false
        return if (background != bean.background) false else true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}

package com.calvelin.xcamera.data.model.bean

import com.google.gson.annotations.SerializedName

class TextBean {
    @SerializedName("text")
    var text = ""
    var textColor = 0
    var textSize = 1
    var background = -0x1
    var visibility = 0

    override fun toString(): String {
        return super.toString()
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        // Exact class match, so subclass instances never equal a TextBean.
        if (javaClass != obj?.javaClass) return false
        val bean = obj as TextBean
        if (text != bean.text) return false
        if (textColor != bean.textColor) return false
        if (textSize != bean.textSize) return false
        if (visibility != bean.visibility) return false
        return if (background != bean.background) false else true
    }

    override fun hashCode(): Int {
        // Hashes only text; this stays consistent with equals, since beans that compare equal
        // always share the same text.
        return text.hashCode()
    }
}

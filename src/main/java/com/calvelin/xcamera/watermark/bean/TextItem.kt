package com.calvelin.xcamera.watermark.bean

import com.google.gson.annotations.SerializedName

open class TextItem {

    @SerializedName("style")
    var style: Int = 0

    @SerializedName("textColor")
    var textColor: Int = 0

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("text")
    private var text: String? = ""

    @SerializedName("hint")
    private var hint: String? = ""

    @SerializedName("maxTextLength")
    private var maxTextLength: Int = 1060

    @SerializedName("maxNameLength")
    private var maxNameLength: Int = 24

    /**
     * Null text reads as empty; getHint does the same for hint.
     */
    fun getText() : String? { return text ?: "" }

    fun setText(text: String?) { this.text = text }

    fun getHint() : String? { return hint ?: "" }

    fun withTextAndHint(text: String?, hint: String?) : TextItem {
        this.text = text
        this.hint = hint
        return this
    }
    fun withText(text: String?) : TextItem {
        this.text = text
        return this
    }
    fun withHint(hint: String?) : TextItem {
        this.hint = hint
        return this
    }

    fun getDisplayText(useRealContent: Boolean): CharSequence? {
        return if(useRealContent) getText() else getHint()
    }

    /**
     * Null is ignored. Null text or hint in other arrive here as empty strings. The length limits
     * are not copied.
     */
    fun copyFrom(other: TextItem?) {
        if(other == null) return
        style = other.style
        name = other.name
        text = other.getText()
        hint = other.getHint()
        textColor = other.textColor
    }

    /**
     * Compares text, hint and textColor only; items differing only in style or name are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextItem

        if (getText() != other.getText()) return false
        if (getHint() != other.getHint()) return false

        return textColor == other.textColor
    }

    override fun hashCode(): Int {
        // Uses the same normalized fields as equals, so null and empty text hash alike.
        var result = getText().hashCode()
        result = 31 * result + getHint().hashCode()
        result = 31 * result + textColor
        return result
    }

    override fun toString(): String {
        return "TextItem(style=$style, name=$name, text:${getText()})"
    }

}

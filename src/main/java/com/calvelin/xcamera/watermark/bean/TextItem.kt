/*
 * Text content of a watermark row: a name, text, hint, and style and colour codes, all serialized
 * with Gson. The with methods set fields and return the same instance for chaining, and copyFrom
 * overwrites the editable fields in place.
 */
package com.calvelin.xcamera.watermark.bean

import com.google.gson.annotations.SerializedName

open class TextItem {

    @SerializedName("style")
    var style: Int = 0

    @SerializedName("textColor")
    var textColor: Int = 0

    @SerializedName("name")
    var name: String? = ""

    /**
     * Null text reads as empty; hint does the same.
     */
    @SerializedName("text")
    var text: String? = ""
        get() = field ?: ""

    @SerializedName("hint")
    var hint: String? = ""
        get() = field ?: ""

    @SerializedName("maxTextLength")
    private var maxTextLength: Int = 1060

    @SerializedName("maxNameLength")
    private var maxNameLength: Int = 24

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

    /**
     * Returns the text when real content is requested and the hint otherwise; because of their
     * getters, neither is ever null.
     */
    fun getDisplayText(useRealContent: Boolean): CharSequence? {
        return if(useRealContent) text else hint
    }

    /**
     * The length limits are not copied, and a null source is ignored.
     */
    fun copyFrom(other: TextItem?) {
        if(other == null) return
        style = other.style
        name = other.name
        text = other.text
        hint = other.hint
        textColor = other.textColor
    }

    /**
     * Equality uses only text, hint and colour, so items that differ in name or style still
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextItem

        if (text != other.text) return false
        if (hint != other.hint) return false

        return textColor == other.textColor
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, and the getters keep text and hint
        // non-null here.
        var result = text.hashCode()
        result = 31 * result + hint.hashCode()
        result = 31 * result + textColor
        return result
    }

    override fun toString(): String {
        return "TextItem(style=$style, name=$name, text:${text})"
    }

}

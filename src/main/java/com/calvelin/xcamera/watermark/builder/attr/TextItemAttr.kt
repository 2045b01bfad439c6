package com.calvelin.xcamera.watermark.builder.attr

import android.graphics.Typeface
import androidx.lifecycle.MutableLiveData

/**
 * An item with a title before its content ("title" + splitter + content). A custom item shows
 * both in the title line.
 */
open class TextItemAttr(baseTextSize: Float, val baseTitleSize: Float) : ItemAttr(baseTextSize) {
    val title = MutableLiveData("")
    var splitter: String = ":"
    /** The width in characters that a short title is spread over (see justifyString). */
    var justifySize: Int = 4
    var isCustom: Boolean = false
    var titleTextAppearance: Int = 0
    var titleTextSize: Float = baseTitleSize
    var titleColor: String = "#FFFFFF"
    var titleTypeface: Typeface? = null

    /** The second size of the item: the title text size. */
    var secondarySize: Float
        get() = titleTextSize
        set(value) {
            titleTextSize = value
        }
}

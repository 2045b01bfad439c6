package com.calvelin.xcamera.watermark.builder.attr

import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.MutableLiveData

/**
 * What an item shows: its content (a LiveData the item view follows), the content text style and
 * the background gradient. Sizes are pixels; baseTextSize is the unscaled size that the text
 * scale multiplies.
 */
open class ItemAttr(val baseTextSize: Float) {
    val content = MutableLiveData("")
    var visibility: Int = View.VISIBLE
    /** 1 draws the content underlined. */
    var underlineMode: Int = 0
    /** A text appearance style resource; 0 for none. */
    var textAppearance: Int = 0
    var textSize: Float = baseTextSize
    var textColor: String = "#FFFFFF"
    var typeface: Typeface? = null
    var backgroundStartColor: Int = 0
    var backgroundEndColor: Int = 0
    /** 1 keeps the gradient background where a view may drop it. */
    var backgroundType: Int = 0
    /** The item's kind as the watermark gives it (2 for the custom area). */
    var type: Int = 0
    /** 1 when the custom area shows its items as a block of their own. */
    var displayMode: Int = 0
    /** Where a split layout puts the item: 0 header, 1 body, 2 footer. */
    var location: Int = 0
    /** Most lines the content takes; 0 for no limit. */
    var maxLines: Int = 0

    /** The item's main size: the content text size (an image item's side). */
    open var size: Float
        get() = textSize
        set(value) {
            textSize = value
        }
}

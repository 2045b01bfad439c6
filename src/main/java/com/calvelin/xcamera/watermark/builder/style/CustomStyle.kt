package com.calvelin.xcamera.watermark.builder.style

import com.calvelin.xcamera.watermark.builder.attr.TextItemAttr

/**
 * An item of the watermark's custom area: title and content in one boxed line.
 */
class CustomStyle(baseTextSize: Float, baseTitleSize: Float) : TextItemAttr(baseTextSize, baseTitleSize) {
    init {
        isCustom = true
        type = 2
    }
}

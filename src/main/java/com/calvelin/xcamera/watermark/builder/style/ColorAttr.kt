package com.calvelin.xcamera.watermark.builder.style

import com.calvelin.xcamera.watermark.builder.attr.TextItemAttr

/**
 * A title and content item with a colour bar before it, in prefixColor.
 */
class ColorAttr(baseTextSize: Float, baseTitleSize: Float) : TextItemAttr(baseTextSize, baseTitleSize) {
    var prefixColor: String = "#FFC233"
}

package com.calvelin.xcamera.watermark.builder.style

import com.calvelin.xcamera.watermark.builder.attr.ItemAttr

/**
 * A text-only item (no title).
 */
class TextStyle(baseTextSize: Float) : ItemAttr(baseTextSize)

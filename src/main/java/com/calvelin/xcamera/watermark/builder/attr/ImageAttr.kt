package com.calvelin.xcamera.watermark.builder.attr

/**
 * An image item (the logo): its url, empty for none, and whether its box has no background.
 */
class ImageAttr(var imageUrl: String, baseSize: Float) : ItemAttr(baseSize) {
    var isBackgroundTransparent: Boolean = false
}

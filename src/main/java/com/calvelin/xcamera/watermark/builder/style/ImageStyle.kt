package com.calvelin.xcamera.watermark.builder.style

/** The image item under its style name. */
typealias ImageStyle = com.calvelin.xcamera.watermark.builder.attr.ImageAttr

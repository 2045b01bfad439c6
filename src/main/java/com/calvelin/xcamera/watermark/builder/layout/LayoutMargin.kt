package com.calvelin.xcamera.watermark.builder.layout

import android.view.Gravity

/**
 * Margins, padding and gravity of an item or of one cell inside it (pixels).
 */
open class LayoutMargin {
    var marginLeft = 0
    var marginTop = 0
    var marginRight = 0
    var marginBottom = 0
    var paddingLeft = 0
    var paddingTop = 0
    var paddingRight = 0
    var paddingBottom = 0
    var gravity = Gravity.START or Gravity.CENTER_VERTICAL
}

package com.calvelin.xcamera.watermark.builder.layout

import android.view.ViewGroup

/**
 * An item's size, margins, padding and corner radius, with the layout of each cell inside it
 * (cell 0 the image or colour bar, cell 1 the text box).
 */
class ItemLayout : LayoutMargin() {
    var width = ViewGroup.LayoutParams.WRAP_CONTENT
    var height = ViewGroup.LayoutParams.WRAP_CONTENT
    var cornerRadius = 0f
    val cellLayouts: MutableList<LayoutMargin> = ArrayList()
}

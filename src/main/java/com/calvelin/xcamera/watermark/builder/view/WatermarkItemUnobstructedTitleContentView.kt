/*
 * Title-content view that can force both the title and content colours to black, and only keeps a
 * background when backgroundType is 1.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.layout.ItemLayout

class WatermarkItemUnobstructedTitleContentView(context: Context) : WatermarkItemTitleContentView(context) {

    var forceTextColorBlack: Boolean = false

    override fun setContentColor(color: String) {
        super.setContentColor(if (forceTextColorBlack) "#000000" else color)
    }

    override fun setTitleColor(color: String) {
        super.setTitleColor(if (forceTextColorBlack) "#000000" else color)
    }

    override fun applyBackground(itemAttr: ItemAttr, itemLayout: ItemLayout) {
        if (itemAttr.backgroundType == 1) {
            super.applyBackground(itemAttr, itemLayout)
        } else {
            // Any other backgroundType removes the background entirely instead of using the
            // inherited one.
            background = null
        }
    }
}

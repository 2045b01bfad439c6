package com.calvelin.xcamera.watermark

import com.calvelin.xcamera.watermark.Util.WatermarkBeanSupplier
import com.calvelin.xcamera.watermark.bean.TextItem2

/**
 * Writes into the TextItem2 it was given, so the cell's desc, which is the same object, changes
 * too.
 */
class DelayedTextSupplier(val item: TextItem2) : WatermarkBeanSupplier {
    override fun get(): Any? = updateAndGet()

    fun updateAndGet(): TextItem2 {
        item.text = WaterMarkLocationFormatter.getNumberText(item.style)
        return item
    }
}

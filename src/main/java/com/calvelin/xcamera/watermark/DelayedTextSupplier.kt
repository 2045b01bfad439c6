package com.calvelin.xcamera.watermark

import com.calvelin.xcamera.watermark.Util.WatermarkBeanSupplier
import com.calvelin.xcamera.watermark.bean.TextItem

/**
 * Writes into the TextItem it was given, so the cell's desc, which is the same object, changes
 * too.
 */
class DelayedTextSupplier(val item: TextItem) : WatermarkBeanSupplier {
    override fun get(): TextItem = updateAndGet()

    fun updateAndGet(): TextItem {
        item.text = WaterMarkLocationFormatter.getNumberText(item.style)
        return item
    }
}

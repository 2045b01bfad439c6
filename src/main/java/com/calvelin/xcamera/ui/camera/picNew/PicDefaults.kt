package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor

/**
 * Defaults of the watermark templates. Whether the title of an item may be edited is read from
 * the template's own item: edit type 1 is the title only, 3 the title and the content.
 */
object PicDefaults {

    /** False when the template or the item is not found. */
    @JvmStatic
    fun isTitleEditable(watermarkId: String?, itemId: Int): Boolean {
        val item = WatermarkDataProcessor.getInstance().readWatermark(watermarkId)
            ?.items?.firstOrNull { it.id == itemId } ?: return false
        return item.editType == 1 || item.editType == 3
    }
}

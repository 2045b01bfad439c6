package com.calvelin.xcamera.watermark

import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor

/**
 * Builds the watermark list in the background ahead of the first screen that shows it.
 */
object WatermarkPreloader {
    @JvmStatic
    fun preload() {
        WatermarkDataProcessor.getInstance().buildWatermarkListAsync()
    }
}

/*
 * Reads and writes watermark data through two stores: content per watermark ID via the
 * WatermarkDataProcessor singleton, and one location text shared by all watermarks via PrefsStore.
 * saveContent skips null, so a failed read can be passed straight back.
 */
package com.calvelin.xcamera.ui.watermark.clock

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor

/**
 * Watermark data repository: reads and saves watermark content and the location text
 */
class WatermarkRepository {

    fun getContent(waterMarkID: String): WatermarkContent? {
        return WatermarkDataProcessor.getInstance().readWatermark(waterMarkID)
    }

    fun getLocation(): String? {
        return PrefsStore.getWaterMarkLocationText()
    }

    fun saveLocation(location: String) {
        PrefsStore.setWaterMarkLocationText(location)
    }

    fun saveContent(content: WatermarkContent?) {
        if (content != null) {
            WatermarkDataProcessor.getInstance().saveWatermark(content)
        }
    }
}

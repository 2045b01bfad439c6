package com.calvelin.xcamera.ui.watermark.timer

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.watermark.WatermarkManager2

/**
 * Where the timer stamp reads the current watermark from, and whether that watermark shows it.
 */
class TimerContentStore {
    /** The watermark in use, null before one is chosen. */
    val watermarkContent: WatermarkContent?
        get() = WatermarkManager2.currentContent()

    /**
     * The timer shows for the watermark in use when it has base id baseId and carries the timer's
     * time item (whose switch tells whether the time itself shows).
     */
    fun isTimerVisible(baseId: String): Boolean {
        val content = watermarkContent ?: return false
        if (content.base_id != baseId) return false
        return content.items?.any { it.id == TIMER_TIME_ITEM_ID } ?: false
    }

    companion object {
        /** The item of a timer watermark that shows its time. */
        const val TIMER_TIME_ITEM_ID = 230
    }
}

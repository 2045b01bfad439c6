package com.calvelin.xcamera.watermark

import com.calvelin.xcamera.watermark.Util.WatermarkBeanSupplier
import com.calvelin.xcamera.watermark.bean.TextItem
import xhey.com.common.utils.CommonUtils

/**
 * Owns a private TextItem separate from the cell's desc. Each call returns that same instance
 * with its time reread from the device clock.
 */
class TimeSupplier : WatermarkBeanSupplier {
    private val value = TextItem()
    override fun get(): TextItem = refreshTime()

    fun refreshTime(): TextItem {
        value.text = CommonUtils.DateUtils2.formatTime(System.currentTimeMillis())
        return value
    }
}

/*
 * Wraps a QrCodeViewModel2 as this widget's data and seeds its state from the current watermark id
 * and base id when constructed; watermarkContent reads the current watermark on each access.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import com.app.framework.widget.WidgetViewModel
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.watermark.WatermarkHelper

class QrCodeViewModel3 : WidgetViewModel<QrCodeViewModel2>() {

    init {
        setData(QrCodeViewModel2())
        getData().state.status.set(0)
        getData().state.setWaterMarkIdAndNotify(WatermarkHelper.getCurrentWatermarkIdOrNull() ?: "",
            isSupportedBaseId(WatermarkHelper.getCurrentBaseIdOrNull() ?: ""))
    }

    /**
     * Only base ids "10" and "20" count as supported, so an empty string from a missing base id
     * gives false.
     */
    fun isSupportedBaseId(baseID: String): Boolean {
        return when (baseID) {
            "10",
            "20",
            -> true

            else -> false
        }
    }

    val watermarkContent: WatermarkContent
        get() = WatermarkHelper.getCurrentWatermark()!!
}

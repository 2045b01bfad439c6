/*
 * Builds the widget's data at construction. It seeds position 0 and loads the current watermark id
 * and edit flag from WatermarkHelper; a missing id becomes "", which still counts as set for
 * isReady.
 */
package com.calvelin.xcamera.ui.watermark.locpic

import com.app.framework.widget.WidgetViewModel
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.watermark.WatermarkHelper

class LocPicWidget : WidgetViewModel<LocPicViewModel>() {
    init {
        setData(LocPicViewModel())
        getData().state.positionIndex.set(0)
        getData().state.setWaterMark(
            WatermarkHelper.getCurrentWatermarkIdOrNull().orEmpty(),
            isValidBaseId(
                WatermarkHelper.getCurrentBaseIdOrNull().orEmpty()
            )
        )
    }

    /**
     * Only base ids "10" and "21" count as editable; any other value, including "" from a missing
     * base id, gives false.
     */
    fun isValidBaseId(baseId: String) = when (baseId) {
        "10", "21" -> true
        else -> false
    }

    fun getWatermarkContent(): WatermarkContent {
        // Throws NullPointerException when there is no current watermark.
        return WatermarkHelper.getCurrentWatermark()!!
    }
}

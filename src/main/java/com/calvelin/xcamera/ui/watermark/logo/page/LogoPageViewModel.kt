/*
 * Widget model for the logo page. It creates a fresh LogoStateViewModel, gives it a starting
 * gravity and position, and tags it with the current watermark id plus whether that watermark's
 * base id supports a logo.
 */
package com.calvelin.xcamera.ui.watermark.logo.page

import com.app.framework.widget.WidgetViewModel
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.logo.state.LogoStateViewModel
import com.calvelin.xcamera.watermark.IWatermarkNames

class LogoPageViewModel : WidgetViewModel<LogoStateViewModel>() {

    init {
        setData(LogoStateViewModel())
        getData().state.gravity.set(0)
        getData().state.positionIndex.set(IWatermarkNames.LogoOutGravity.DEFAULT.gravity)

        getData().state.updateWaterMark(
            WatermarkHelper.getCurrentWatermarkIdOrNull() ?: "",
            isLogoSupported(WatermarkHelper.getCurrentBaseIdOrNull() ?: "")
        )
    }

    /**
     * Only the listed base ids return true, and "20" does so only while the building watermark is
     * not selected.
     */
    fun isLogoSupported(base_id: String): Boolean {
        return when (base_id) {
            "10",
            "21",
            "34",
            "46",
            "55"

            -> true

            "20" -> !WatermarkHelper.isBuildingWatermarkSelected()

            else -> false
        }
    }


    /**
     * Asserts non-null on every read, so it throws when no current watermark exists.
     */
    val watermarkContent: WatermarkContent
        get() = WatermarkHelper.getCurrentWatermark()!!
}

package com.calvelin.xcamera.ui.watermark.project

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

/**
 * Each method takes isOn, the item's switch state, so labels and enablement can differ with it.
 */
interface WatermarkLabelProvider {
    fun getLabel(isOn: Boolean): String
    fun getLabelFor(isOn: Boolean, item: WatermarkContent.ItemsBean?): String
    fun isEnabled(isOn: Boolean): Boolean
}

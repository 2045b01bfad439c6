package com.calvelin.xcamera.ui.watermark.project

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

/**
 * Each method takes isOrganizationMode, so labels and enablement can differ per mode.
 */
interface WatermarkLabelProvider {
    fun getLabel(isOn: Boolean): String
    fun getLabelFor(isOn: Boolean, item: WatermarkContent.ItemsBean?): String
    fun isEnabled(isOn: Boolean): Boolean
}

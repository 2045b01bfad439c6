package com.calvelin.xcamera.ui.watermark.project

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

/**
 * Each method takes isOrganizationMode, so labels and enablement can differ per mode.
 */
interface WatermarkLabelProvider {
    fun getLabel(isOrganizationMode: Boolean): String
    fun getLabelFor(isOrganizationMode: Boolean, item: WatermarkContent.ItemsBean?): String
    fun isEnabled(isOrganizationMode: Boolean): Boolean
}

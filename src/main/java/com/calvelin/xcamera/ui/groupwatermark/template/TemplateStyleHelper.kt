package com.calvelin.xcamera.ui.groupwatermark.template

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

/**
 * The logo styles that a watermark template recommends.
 */
object TemplateStyleHelper {
    /**
     * The recommended logo style of the content's template: the template's own watermark name
     * (as WatermarkTemplates knows it by base id), or "" for a template it doesn't know.
     */
    @JvmStatic
    fun getRecommendStyle(content: WatermarkContent?): String {
        val baseId = content?.base_id ?: return ""
        return WatermarkTemplates.findWatermarkInfo(baseId)?.name ?: ""
    }
}

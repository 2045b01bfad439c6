package com.calvelin.xcamera.ui.logo

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

class TemplateIdLogoUrlAction(
    private val toviewTemplate: WatermarkContent.LogoTemplateBean,
) : (WatermarkContent.LogoTemplateBean) -> Unit {
    override fun invoke(p1: WatermarkContent.LogoTemplateBean) {

        // An existing id is kept; only a null or empty id comes from p1, while logoUrl always
        // does.
        if (toviewTemplate.id.isNullOrEmpty()) {
            toviewTemplate.id = p1.id
        }
        toviewTemplate.logoUrl = p1.logoUrl

    }
}

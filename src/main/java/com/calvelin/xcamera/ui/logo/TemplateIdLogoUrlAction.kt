package com.calvelin.xcamera.ui.logo

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

class TemplateIdLogoUrlAction(
    private val targetTemplate: WatermarkContent.LogoTemplateBean,
) : (WatermarkContent.LogoTemplateBean) -> Unit {
    override fun invoke(source: WatermarkContent.LogoTemplateBean) {

        // An existing id is kept; only a null or empty id comes from source, while logoUrl always
        // does.
        if (targetTemplate.id.isNullOrEmpty()) {
            targetTemplate.id = source.id
        }
        targetTemplate.logoUrl = source.logoUrl

    }
}

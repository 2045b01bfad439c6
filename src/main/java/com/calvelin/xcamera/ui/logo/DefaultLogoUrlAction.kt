package com.calvelin.xcamera.ui.logo

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

class DefaultLogoUrlAction(
    private val toviewTemplate: WatermarkContent.LogoTemplateBean,
    private val activity: LogoPreviewActivity,
) : () -> Unit {
    override fun invoke() {
        // A null or empty id falls back to "2", and logoUrl always becomes the default logo path.
        if (toviewTemplate.id.isNullOrEmpty()) {
            toviewTemplate.id = "2"
        }
        toviewTemplate.logoUrl = activity.logoViewModel.getDefaultPath()
    }
}

/*
 * Keeps an existing template id, sets the id to "2" only when it is null or empty, and always
 * replaces logoUrl with the view model's default path.
 */
package com.calvelin.xcamera.ui.logo

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

class DefaultLogoUrlAction(
    private val targetTemplate: WatermarkContent.LogoTemplateBean,
    private val activity: LogoPreviewActivity,
) : () -> Unit {
    override fun invoke() {
        if (targetTemplate.id.isNullOrEmpty()) {
            targetTemplate.id = "2"
        }
        targetTemplate.logoUrl = activity.logoViewModel.getDefaultPath()
    }
}

/*
 * Points the watermark logo at path, switches the logo on and redraws. When watermarkContent is
 * null, the `!!` makes the redraw throw.
 */
package com.calvelin.xcamera.ui.logo

class RefreshLogoAction(
    private val fromTemplate: Boolean,
    private val activity: LogoPreviewActivity,
    private val path: String,
) : () -> Unit {
    override fun invoke() {
        if (!fromTemplate) {
            activity.outLogoPath = path
        }
        activity.watermarkContent?.let {
            it.logo?.also {
                it.url = path
                it.isSwitchStatus = true
            }
        }
        activity.refreshWaterMarkDataUI(activity.watermarkContent!!)
    }
}

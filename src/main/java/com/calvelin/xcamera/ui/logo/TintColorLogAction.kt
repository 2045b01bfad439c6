/*
 * Fills in the logo tint from a color extraction result, but only when no tint is set yet. A
 * failed result gives "#FFFFFF". Otherwise the hex string is unpadded lowercase, so 0xFF112233
 * gives "#ff112233".
 */
package com.calvelin.xcamera.ui.logo

import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamerasdk.image.color.ColorResult

class TintColorLogAction(private val activity: LogoPreviewActivity) : (ColorResult) -> Unit {
    override fun invoke(result: ColorResult) {
        var color = "#FFFFFF"
        if (result.success) {
            color = "#${Integer.toHexString(ColorResult.toArgb(result.value))}"
        }
        Xlog.e(
                "logoTintColor",
                "logoTintColor:${color} watermarkContent?.logo?.logoTintColor:${activity.watermarkContent?.logo?.logoTintColor}"
        )
        if (activity.watermarkContent?.logo?.logoTintColor.isNullOrEmpty()) {
            activity.watermarkContent?.logo?.logoTintColor = color
        }
    }

}

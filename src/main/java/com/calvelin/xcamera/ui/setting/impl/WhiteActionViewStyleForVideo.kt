/*
 * Reuses the white action style but always shows the video shoot icon, skipping the first-shot and
 * A/B-test check.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.drawable.Drawable
import com.calvelin.xcamera.R

class WhiteActionViewStyleForVideo(context: Context) : WhiteActionViewStyle(context) {
    override val shootIcon: Drawable
        get() = loadDrawable(R.drawable.cam_shoot_video)
}

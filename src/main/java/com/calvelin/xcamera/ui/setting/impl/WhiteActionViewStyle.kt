/*
 * Supplies the action bar style for the white look, with white text and hint and a background
 * parsed from a color string. The class is open and loadDrawable is protected, so the video
 * variant reuses everything but the shoot icon. As in the black variant, the shoot icon and
 * preview LiveData depend on first-shot state, the A/B icon and the stored group id, all read at
 * access time.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.SplashActivity
import com.calvelin.xcamera.ui.setting.SettingStyles.ActionViewStyle
import com.calvelin.xcamera.util.abtest.AbTestConfig

open class WhiteActionViewStyle(private val context: Context) : ActionViewStyle {
    override val watermarkIcon: Drawable
        get() = loadDrawable(R.drawable.cam_watermark_video)
    /**
     * On the first shot the A/B-test icon is used if its LiveData holds a value, otherwise
     * cam_shoot_photo_on_dark. Later shots always use the default.
     */
    override val shootIcon: Drawable
        get() = if (PrefsStore.isFirstShot()) {
            AbTestConfig.getCameraIconLiveData().value
                ?: loadDrawable(R.drawable.cam_shoot_photo_on_dark)
        } else {
            loadDrawable(R.drawable.cam_shoot_photo_on_dark)
        }
    /**
     * With a group id present, every read pushes the team-on icon's current value into
     * AbTestConfig. A null or empty id returns cameraTeamIcon_video instead of a team-off icon.
     */
    override val previewLiveData: LiveData<Drawable>
        get() = if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            AbTestConfig.setCameraIcon(SplashActivity.cameraTeamIcon_on.value)
            SplashActivity.cameraTeamIcon_on
        } else {
            SplashActivity.cameraTeamIcon_video
        }
    override val switchIcon: Drawable
        get() = loadDrawable(R.drawable.cam_switch_on_light)
    override val thirdPartyCallIcon: Drawable
        get() = loadDrawable(R.drawable.cam_cancel_thirdparty_call_on_dark)
    override val backgroundDrawable: Drawable
        get() = ColorDrawable(Color.parseColor("#33000000"))
    override val textColor: Int
        get() = ContextCompat.getColor(context, R.color.white)
    override val hintColor: Int
        get() = ContextCompat.getColor(context, R.color.white)

    /**
     * Protected so WhiteActionViewStyleForVideo can load its own shoot icon; the !! throws if the
     * lookup returns null.
     */
    protected fun loadDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(context, resId)!!
    }

    /**
     * Icon and background come from the same resource, loaded as two separate reads.
     */
    override val emptyPreviewIcon: Drawable
        get() = ContextCompat.getDrawable(context, R.drawable.preview_empty_white_style)!!
    override val emptyPreviewBackground: Drawable
        get() = ContextCompat.getDrawable(context, R.drawable.preview_empty_white_style)!!
}

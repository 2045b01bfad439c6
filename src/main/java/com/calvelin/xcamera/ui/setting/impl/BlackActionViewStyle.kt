/*
 * Supplies the action bar style for the black look: a white background, black text, and icons that
 * every getter reloads from resources on each read instead of caching. Two properties depend on
 * app state read at access time. The shoot icon may come from the A/B test icon on the first shot,
 * and the preview LiveData depends on whether a work group id is stored.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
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

class BlackActionViewStyle(private val context: Context) : ActionViewStyle {
    override val watermarkIcon: Drawable
        get() = loadDrawable(R.drawable.cam_watermark)
    /**
     * On the first shot the A/B-test camera icon is used if its LiveData currently holds a value;
     * a null value falls back to cam_shoot.
     */
    override val shootIcon: Drawable
        get() = if (PrefsStore.isFirstShot()) {
            AbTestConfig.getCameraIconLiveData().value ?: loadDrawable(R.drawable.cam_shoot)
        } else {
            loadDrawable(R.drawable.cam_shoot)
        }
    /**
     * Reading this has a side effect: with a group id present it pushes the current team-on icon
     * into AbTestConfig before returning that LiveData. TextUtils.isEmpty treats a null or empty
     * id as no group, giving the team-off LiveData.
     */
    override val previewLiveData: LiveData<Drawable>
        get() = if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            AbTestConfig.setCameraIcon(SplashActivity.cameraTeamIcon_on.value)
            SplashActivity.cameraTeamIcon_on
        } else {
            SplashActivity.cameraTeamIcon_off
        }
    override val switchIcon: Drawable
        get() = loadDrawable(R.drawable.cam_switch)
    override val thirdPartyCallIcon: Drawable
        get() = loadDrawable(R.drawable.cam_cancel_thirdparty_call_on_light)
    override val backgroundDrawable: Drawable
        get() = ColorDrawable(ContextCompat.getColor(context, R.color.white))
    override val textColor: Int
        get() = ContextCompat.getColor(context, R.color.black)
    override val hintColor: Int
        get() = ContextCompat.getColor(context, R.color.color_8d8)

    /**
     * Icon and background load the same resource as two separate instances.
     */
    override val emptyPreviewIcon: Drawable
        get() = ContextCompat.getDrawable(context, R.drawable.preview_empty_black_style)!!
    override val emptyPreviewBackground: Drawable
        get() = ContextCompat.getDrawable(context, R.drawable.preview_empty_black_style)!!

    /**
     * The !! turns a null lookup into a NullPointerException, so every getter using this needs its
     * resource to resolve.
     */
    private fun loadDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(context, resId)!!
    }
}

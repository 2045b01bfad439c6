/*
 * Supplies the confirm bottom bar style for the black look; each getter loads its color or
 * drawable anew on every read. Only the confirm button varies at runtime. It shows the take-photo
 * icon when a work group is bound and the download icon otherwise.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.isWorkGroupBound
import com.calvelin.xcamera.ui.setting.SettingStyles.ConfirmBottomViewStyle

class BlackConfirmBottomViewStyle(private val context: Context) : ConfirmBottomViewStyle {
    override val resetIcon: Drawable
        get() = loadDrawable(R.drawable.reset_watermark_black)
    override val watermarkIcon: Drawable
        get() = loadDrawable(R.drawable.cam_watermark)
    override val textColor: Int
        get() = ContextCompat.getColor(context, R.color.color_7f7f88)
    override val accentColor: Int
        get() = ContextCompat.getColor(context, R.color.color_0093ff)
    override val confirmShareIcon: Drawable
        get() = loadDrawable(R.drawable.confirm_share_black)
    /**
     * isWorkGroupBound is evaluated on each read, so a view must read this property again to
     * reflect a change in binding.
     */
    override val confirmButtonIcon: Drawable
        get() = if (isWorkGroupBound()) {
            loadDrawable(R.drawable.confirm_button_take_photo_black)
        } else {
            loadDrawable(R.drawable.confirm_download_black)
        }
    override val vectorIcon: Drawable
        get() = loadDrawable(R.drawable.vector)
    override val wechatShareIcon: Drawable
        get() = loadDrawable(R.drawable.preview_photo_share_wechat_s)

    /**
     * Throws NullPointerException via !! if the drawable lookup returns null.
     */
    private fun loadDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(context, resId)!!
    }
}

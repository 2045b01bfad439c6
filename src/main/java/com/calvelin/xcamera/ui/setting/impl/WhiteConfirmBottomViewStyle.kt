/*
 * Supplies the confirm bottom bar style for the white look, with white text and accent colors and
 * white-variant icons loaded anew on every read. The confirm button icon is chosen on each read by
 * isWorkGroupBound: take-photo when bound, download otherwise.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.isWorkGroupBound
import com.calvelin.xcamera.ui.setting.SettingStyles.ConfirmBottomViewStyle

class WhiteConfirmBottomViewStyle(private val context: Context) : ConfirmBottomViewStyle {
    override val resetIcon: Drawable
        get() = loadDrawable(R.drawable.reset_watermark_white)
    override val watermarkIcon: Drawable
        get() = loadDrawable(R.drawable.cam_watermark_video)
    /**
     * Text and accent both resolve to R.color.white, so accented elements match the text color in
     * this style.
     */
    override val textColor: Int
        get() = ContextCompat.getColor(context, R.color.white)
    override val accentColor: Int
        get() = ContextCompat.getColor(context, R.color.white)
    override val confirmShareIcon: Drawable
        get() = loadDrawable(R.drawable.confirm_share_white)
    override val confirmButtonIcon: Drawable
        get() = if (isWorkGroupBound()) {
            loadDrawable(R.drawable.confirm_button_take_photo_white)
        } else {
            loadDrawable(R.drawable.confirm_download_white)
        }
    override val vectorIcon: Drawable
        get() = loadDrawable(R.drawable.vector_light)
    /**
     * Same WeChat share resource as the black confirm style.
     */
    override val wechatShareIcon: Drawable
        get() = loadDrawable(R.drawable.preview_photo_share_wechat_s)


    /**
     * The !! throws NullPointerException if the lookup returns null.
     */
    private fun loadDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(context, resId)!!
    }
}

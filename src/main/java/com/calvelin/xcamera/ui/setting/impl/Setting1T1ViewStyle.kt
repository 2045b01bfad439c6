/*
 * Supplies the ratio icon for the 1:1 option, loading photo_ratio_1_1 anew on every read.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.setting.SettingStyles.RatioViewStyle

class Setting1T1ViewStyle(private val context: Context) : RatioViewStyle {
    override val ratioIcon: Drawable
        get() = loadDrawable(R.drawable.photo_ratio_1_1)

    /**
     * The !! throws NullPointerException if the drawable lookup returns null.
     */
    private fun loadDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(context, resId)!!
    }
}

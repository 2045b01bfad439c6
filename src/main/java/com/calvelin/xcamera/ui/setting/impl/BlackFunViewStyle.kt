/*
 * Supplies the function bar style for the black look: a white background, a two-color indicator
 * palette and an indicator shape, all built fresh on each property read.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle

class BlackFunViewStyle(private val context: Context) : FunViewStyle {

    override val backgroundDrawable: Drawable
        get() = ColorDrawable(ContextCompat.getColor(context, R.color.white))
    /**
     * A new two-element array is parsed on every read; Color.parseColor throws on a malformed
     * string.
     */
    override val indicatorColors: Array<Int>
        get() = arrayOf(
            Color.parseColor("#83838C"), Color.parseColor("#000000")
        )
    override val indicatorDrawable: Drawable
        get() = ContextCompat.getDrawable(context, R.drawable.shape_bottom_fun_black_indicator)!!
}

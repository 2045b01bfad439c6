/*
 * Supplies the function bar style for the white look: a background and two indicator colors parsed
 * from color strings, plus the white indicator shape, all rebuilt on each read.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle

class WhiteFunViewStyle(private val context: Context) : FunViewStyle {
    override val backgroundDrawable: Drawable
        get() = ColorDrawable(Color.parseColor("#7F000000"))

    /**
     * A new array is built on each read; Color.parseColor throws IllegalArgumentException on a
     * malformed string.
     */
    override val indicatorColors: Array<Int>
        get() = arrayOf(
            Color.parseColor("#99FFFFFF"), Color.parseColor("#FFFFFF")
        )
    override val indicatorDrawable: Drawable
        get() = ContextCompat.getDrawable(context, R.drawable.shape_bottom_fun_white_indicator)!!
}

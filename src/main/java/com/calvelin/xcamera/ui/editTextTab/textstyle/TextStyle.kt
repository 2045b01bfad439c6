package com.calvelin.xcamera.ui.editTextTab.textstyle

import android.graphics.Typeface
import android.os.Build
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.FontManager

/**
 * 文字水印样式配置，由 [TextStyleProvider] 按 styleId 提供。
 */
open class TextStyle {

    /** 样式 style res id。基类 = inputTabTextNo。 */
    open val styleRes: Int get() = R.style.inputTabTextNo

    /** 字体。 */
    open val typeface: Typeface get() = FontManager.hyQiHeiTypeface

    /** letterSpacing；API 21 及以上为 0f，否则为 null。 */
    open val letterSpacing: Float? get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 0f else null

    /** 描边色；基类 = 0。 */
    open val strokeColor: Int? get() = 0

    /** 对齐方式；基类 = 0。 */
    open val alignment: Int get() = 0

    /** 文字色；基类 = null。 */
    open val textColor: Int? get() = null
}

/*
 * Overrides style resource, typeface and letter spacing; unlike the base class, the spacing here
 * is non-null on every API level.
 */
package com.calvelin.xcamera.ui.editTextTab.textstyle

import android.graphics.Typeface
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.FontManager

/**
 * InputTab style = inputTabText_3，固定 letterSpacing 0.1。
 */
class SpacedTextStyle : TextStyle() {
    override val styleRes: Int get() = R.style.inputTabText_3
    override val typeface: Typeface get() = FontManager.hyZhuZiMuTouRenTypeface
    override val letterSpacing: Float? get() = 0.1f
}

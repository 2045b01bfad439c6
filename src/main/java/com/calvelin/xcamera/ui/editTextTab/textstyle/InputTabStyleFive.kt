/*
 * Text style with its own style resource and a null stroke colour instead of the base class's 0.
 */
package com.calvelin.xcamera.ui.editTextTab.textstyle

import com.calvelin.xcamera.R

/**
 * InputTab style = inputTabText_5，strokeColor = null。
 */
class InputTabStyleFive : TextStyle() {
    override val styleRes: Int get() = R.style.inputTabText_5
    override val strokeColor: Int? get() = null
}

/*
 * Text style whose colour getter re-reads the shared TextMarkResources.selectedIndex on every
 * access, so it follows the current pick; -1 (none) yields white.
 */
package com.calvelin.xcamera.ui.editTextTab.textstyle

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

/**
 * - alignment = 2
 * - textColor = selectedIndex==6 用 black，否则 white，由 UiUtils 解析
 */
class ContrastTextStyle : TextStyle() {
    override val alignment: Int get() = 2
    override val textColor: Int?
        get() = if (TextMarkResources.selectedIndex == 6) UiUtils.getColor(R.color.black)
        else UiUtils.getColor(R.color.white)
}

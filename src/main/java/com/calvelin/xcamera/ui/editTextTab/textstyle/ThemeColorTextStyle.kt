/*
 * Behaves like ContrastTextStyle, choosing the colour resource by TextMarkResources.selectedIndex
 * on each access, but resolves it with a single UiUtils.getColor call.
 */
package com.calvelin.xcamera.ui.editTextTab.textstyle

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

/**
 * - alignment = 2
 * - textColor = selectedIndex==6 用 black，否则 white，由 UiUtils 解析
 */
class ThemeColorTextStyle : TextStyle() {
    override val alignment: Int get() = 2
    override val textColor: Int?
        get() = UiUtils.getColor(
            if (TextMarkResources.selectedIndex == 6) R.color.black else R.color.white
        )
}

package com.calvelin.xcamera.util

import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication

/**
 * Menu texts read from the resources.
 */
object TextProvider {
    /** The logo menu's remove-background item, before it is applied. */
    fun removeBgMenuName(): String = TodayApplication.appContext.getString(R.string.logo_remove_bg_menu)

    /** The same item once the background is removed. */
    fun removeBgSelectName(): String = TodayApplication.appContext.getString(R.string.logo_remove_bg_select)
}

package com.calvelin.xcamera.ui.logo

import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication

/**
 * The slogan a logo template starts with: a title and a subtitle; template "3" has its own
 * subtitle.
 */
object DefaultSlogans {
    fun defaultTitle(): String = TodayApplication.appContext.getString(R.string.logo_slogan_default_title)

    fun defaultSubtitle(): String = TodayApplication.appContext.getString(R.string.logo_slogan_default_subtitle)

    fun secondarySubtitle(): String = TodayApplication.appContext.getString(R.string.logo_slogan_secondary_subtitle)
}

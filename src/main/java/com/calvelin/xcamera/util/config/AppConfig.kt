package com.calvelin.xcamera.util.config

import com.calvelin.xcamera.TodayApplication

/**
 * Layout choices that follow the device: the share panel is laid out wide on a screen at least
 * 600dp across (tablets, unfolded foldables).
 */
object AppConfig {
    private const val WIDE_SCREEN_DP = 600

    fun isWideShareLayout(): Boolean =
        TodayApplication.appContext.resources.configuration.screenWidthDp >= WIDE_SCREEN_DP
}

/*
 * Reads the default display's pixel size through WindowManager and reports availability only for
 * screens no taller than 16:9 relative to their width.
 */
package com.calvelin.xcamera.services

import android.app.Application
import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.calvelin.android.framework.services.Availability

class ScreenInfoProvider(private var application: Application) : Availability {
    private val windowManager: WindowManager = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun getScreenWidth(): Int {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        return point.x
    }

    fun getScreenHeight(): Int {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        return point.y
    }

    override fun isAvailable(): Boolean {
        // 1080x1920 equals 16/9 and passes, 1080x2340 fails, landscape sizes pass; zero width
        // gives Infinity or NaN, both false.
        return (getScreenHeight() / (1.0f * getScreenWidth())) <= 16f / 9f
    }
}

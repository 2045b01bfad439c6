package com.calvelin.xcamera.ui.camera.window

import android.graphics.Color
import android.os.Build
import android.view.Window
import android.view.WindowManager

/**
 * Lays a full-screen page's window out before its activity sets up: content may use the display
 * cutout, and the system bars are drawn over a white status bar.
 */
class WindowSetupTask(private val window: Window) : Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
    }
}

/*
 * Returns the default display's full size in pixels, including areas used by system bars.
 */
package com.calvelin.xcamera.util

import android.graphics.Point
import android.view.WindowManager

fun getRealSize(windowManager: WindowManager): Point {
    var realSize = Point()
    windowManager.defaultDisplay.getRealSize(realSize)
    return  realSize
}

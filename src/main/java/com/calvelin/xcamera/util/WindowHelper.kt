/*
 * Static helpers that style a dialog window as transparent, padding-free, full-width and undimmed,
 * set its gravity, and scale a print size up to fill the screen's short side.
 */
package com.calvelin.xcamera.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.util.Size
import android.view.Window
import android.view.WindowManager
import kotlin.math.min

class WindowHelper {

    companion object {

        /**
         * Clearing the decorView padding together with MATCH_PARENT width lets content reach both
         * screen edges. Every call is a no-op on a null window.
         */
        fun applyFullWidthDialogStyle(window: Window?) {
            val color = Color.TRANSPARENT
            val background = ColorDrawable(color)
            window?.setBackgroundDrawable(background)
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window?.setDimAmount(0f)
        }

        fun setWindowGravity(window: Window?, gravity: Int) {
            window?.setGravity(gravity)
        }

        fun getMinScreenSide(displayMetrics: DisplayMetrics?): Int {
            // A null DisplayMetrics is treated as a 720 by 720 screen.
            val width = displayMetrics?.widthPixels ?: 720
            val height = displayMetrics?.heightPixels ?: 720
            return min(width, height)
        }

        /**
         * 短边小于屏幕短边时，按整数倍等比放大
         */
        fun getScaledSize(printWidth: Int, printHeight: Int, displayMetrics: DisplayMetrics?): Size {
            val min = min(printWidth, printHeight)
            val size = Size(printWidth, printHeight)
            val minScreenSide = getMinScreenSide(displayMetrics)
            if (min < minScreenSide) {
                // This is integer division. For example, a 300x500 print on a 720-pixel short side
                // gets multiple 2 and becomes 600x1000. A side of 0 throws ArithmeticException.
                val multiple = (minScreenSide / min)
                return Size(printWidth * multiple, printHeight * multiple)
            }
            return size
        }

    }


}

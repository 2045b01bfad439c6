/*
 * Touch listener returning a fixed flag: true consumes every touch on the view, and false lets
 * each one through.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.view.MotionEvent
import android.view.View

class TouchBlockListener(private val block: Boolean) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return this@TouchBlockListener.block
    }
}

/*
 * Same fixed-result touch listener: a true flag swallows all touches on the view, and false passes
 * them on.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.view.MotionEvent
import android.view.View

class TouchPassListener(private val pass: Boolean) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return this@TouchPassListener.pass
    }
}

/*
 * SwitchCompat whose three constructors each install the same touch listener, so taps still toggle
 * the switch while drags do nothing.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat

class NoDragSwitchCompat : SwitchCompat {
    constructor(context: Context) : super(context) {
        disableDrag()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        disableDrag()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        disableDrag()
    }

    /**
     * Down and up events return false and reach SwitchCompat's own handling; a later
     * setOnTouchListener call replaces this listener.
     */
    private fun disableDrag() {
        // Consume move events so the thumb cannot be dragged
        setOnTouchListener { v: View?, event: MotionEvent? ->
            event != null && event.actionMasked == MotionEvent.ACTION_MOVE
        }
    }
}

package com.calvelin.xcamera.ui.watermark.search

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class NoDispatchLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0
) : ConstraintLayout(context, attributeSet, i) {

    // Intercepts every touch event so that children never receive it
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Returning true sends the whole gesture to this layout's own touch handling, so click
        // listeners on children never fire.
        return true
    }
}

/*
 * An image view that reports touches as unhandled while it has no drawable, so an empty logo view
 * neither handles nor consumes events and they fall through to its parent.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class LogoImageView : AppCompatImageView {
    constructor(context : Context) : super(context)
    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs)
    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (drawable == null) false else super.onTouchEvent(event)
    }
}

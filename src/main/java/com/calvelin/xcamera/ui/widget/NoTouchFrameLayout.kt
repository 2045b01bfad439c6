/*
 * Frame layout that takes no touch input for itself or its children.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class NoTouchFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Returning false without calling super means no child sees the event and the parent treats
     * the touch as unhandled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}

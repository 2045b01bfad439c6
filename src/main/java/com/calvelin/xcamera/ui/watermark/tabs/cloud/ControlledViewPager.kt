/*
 * A ViewPager whose swiping can be switched off. While scrollable is false, both touch hooks
 * return false without running the ViewPager logic, so drags are not turned into page swipes.
 */
package com.calvelin.xcamera.ui.watermark.tabs.cloud

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ControlledViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ViewPager(context, attributeSet) {
    private var scrollable: Boolean = true

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun onInterceptTouchEvent(motionEvent: MotionEvent?): Boolean {
        return this.scrollable && super.onInterceptTouchEvent(motionEvent)
    }

    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        return this.scrollable && super.onTouchEvent(motionEvent)
    }
}

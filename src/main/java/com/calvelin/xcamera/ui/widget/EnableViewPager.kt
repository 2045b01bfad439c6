/*
 * A ViewPager whose swiping can be switched off; while paging is disabled it neither intercepts
 * nor handles touches, so child views still receive them.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class EnableViewPager @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewPager(context, attr) {

    /**
     * Starts true, so the pager swipes until told otherwise.
     */
    private var pagingEnabled: Boolean = true

    override fun onTouchEvent(ev: MotionEvent?) = this.pagingEnabled && super.onTouchEvent(ev)


    override fun onInterceptTouchEvent(ev: MotionEvent?) = this.pagingEnabled && super.onInterceptTouchEvent(ev)

    fun setPagingEnabled(pagingEnabled: Boolean) {
        this.pagingEnabled = pagingEnabled
    }
}

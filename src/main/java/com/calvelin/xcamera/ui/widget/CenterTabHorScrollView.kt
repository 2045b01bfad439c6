/*
 * A horizontal LinearLayout that the user drags sideways and that, on release, snaps so the child
 * nearest its center lines up with the center. It takes every touch away from its children and
 * turns each move into a short Scroller animation. computeScroll then feeds the Scroller position
 * to scrollTo frame by frame.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller

class CenterTabHorScrollView : LinearLayout {

    var scroller: Scroller = Scroller(context)
    var selectIndex: Int = 0
    var lastX: Int = 0

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { event ->
            when {
                event.action == MotionEvent.ACTION_DOWN -> {
                    if (!scroller.isFinished)
                        scroller.abortAnimation()
                    lastX = event.rawX.toInt()
                    // Returning true on down is what makes the rest of the gesture come to this
                    // view.
                    return true
                }
                event.action == MotionEvent.ACTION_MOVE -> {
                    if (!scroller.isFinished) scroller.abortAnimation()
                    // Dragging left gives a positive delta and raises scrollX, so the content
                    // follows the finger.
                    var deltaX = lastX - event.rawX.toInt()
                    scroller.startScroll(scrollX, 0, deltaX, 0, 30)
                    postInvalidateOnAnimation()
                    lastX = event.rawX.toInt()
                }
                event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL -> {
                    var centerX = measuredWidth.div(2)//获取中心点坐标
                    var nearestOffset = Integer.MAX_VALUE
                    for (i in 0 until childCount) {
                        val child: View = getChildAt(i)
                        // Distance from a child's center to the view's center in content
                        // coordinates; e.g. width 400, scrollX 50, child left 180 and width 100
                        // give 250 - 230 = 20, and scrolling by -20 centers it.
                        var childOffset = centerX + scrollX - child.left - child.measuredWidth.div(2)
                        if (childOffset == 0) {
                            return super.onTouchEvent(ev)
                        }
                        // Ties go to the later child.
                        if (Math.min(Math.abs(childOffset), Math.abs(nearestOffset)) == Math.abs(childOffset)) {
                            nearestOffset = childOffset
                        }
                    }
                    scroller.startScroll(scrollX, 0, -nearestOffset, 0, 30)
                    postInvalidateOnAnimation()
                }
            }
        }

        return super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            // selectIndex is read only here, once, after inflation.
            getChildAt(i).isSelected = i == selectIndex
        }
    }
}

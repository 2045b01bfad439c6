package com.calvelin.xcamera.ui.dragablewmview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.calvelin.xcamera.ui.camera.picture.PositionStickHelper

/**
 * The layout that holds the watermark: the user drags its children within its bounds (less the
 * margins set by setDragBounds). A dragged child keeps its distances from the nearer edges of that
 * area across layouts (a released one its corner), so it stays there as the layout takes another
 * size (the preview's frames); while the layout is frozen (setEnableLayout(false), during a
 * recording) its children are not laid out again. When its stick helper is sticky, a released
 * child snaps to the nearest corner of that area.
 */
class DragLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    val positionStickHelper = PositionStickHelper()

    private var dragListener: DragListener? = null
    private var positionCallback: DragListener? = null
    private var dragAble = true
    private var enableLayout = true
    private var boundTop = 0
    private var boundBottom = 0
    private var boundLeft = 0
    private var boundRight = 0
    private val dragged = HashMap<View, IntArray>()

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = dragAble

        override fun getViewHorizontalDragRange(child: View): Int = width

        override fun getViewVerticalDragRange(child: View): Int = height

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(boundLeft, maxOf(boundLeft, width - boundRight - child.width))

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            top.coerceIn(boundTop, maxOf(boundTop, height - boundBottom - child.height))

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            dragListener?.onViewCaptured(capturedChild)
            positionCallback?.onViewCaptured(capturedChild)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            keep(changedView, left, top)
            dragListener?.onViewPositionChanged(changedView, left, top, left + changedView.width, top + changedView.height)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            var left = releasedChild.left
            var top = releasedChild.top
            if (positionStickHelper.isSticky) {
                left = if (left + releasedChild.width / 2 < width / 2) boundLeft else width - boundRight - releasedChild.width
                top = if (top + releasedChild.height / 2 < height / 2) boundTop else height - boundBottom - releasedChild.height
                dragHelper.settleCapturedViewAt(left, top)
                invalidate()
            }
            keep(releasedChild, left, top)
            dragListener?.onViewReleased(releasedChild, left, top)
            positionCallback?.onViewReleased(releasedChild, left, top)
        }
    })

    /** Keeps [child] at [left], [top] as its distances from the left, right, top and bottom of the area it may stand in. */
    private fun keep(child: View, left: Int, top: Int) {
        dragged[child] = intArrayOf(left - boundLeft, width - boundRight - child.width - left, top - boundTop, height - boundBottom - child.height - top)
    }

    fun setDragListener(listener: DragListener?) {
        dragListener = listener
    }

    fun setPositionChageCallback(callback: DragListener?) {
        positionCallback = callback
    }

    /** The margins within which the children may be dragged. */
    fun setDragBounds(top: Int, bottom: Int, left: Int, right: Int) {
        boundTop = top
        boundBottom = bottom
        boundLeft = left
        boundRight = right
    }

    fun setDragAble(dragAble: Boolean) {
        this.dragAble = dragAble
    }

    fun setEnableLayout(enableLayout: Boolean) {
        this.enableLayout = enableLayout
    }

    /** Slides the layout to the given offset, kept within one range either way. */
    fun yAnim(offset: Float, range: Float) {
        animate().translationY(offset.coerceIn(-range, range)).setDuration(200).start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        dragAble && dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragAble) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        // A touch that takes hold of no child is left to the views below (the editor's swipes).
        return dragHelper.capturedView != null
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!enableLayout) return
        super.onLayout(changed, l, t, r, b)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val away = dragged[child] ?: continue
            val left = if (away[0] <= away[1]) boundLeft + away[0] else width - boundRight - child.measuredWidth - away[1]
            val top = if (away[2] <= away[3]) boundTop + away[2] else height - boundBottom - child.measuredHeight - away[3]
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        dragged.remove(child)
    }
}

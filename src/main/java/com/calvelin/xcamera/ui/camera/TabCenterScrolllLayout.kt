/*
 * A horizontal LinearLayout that scrolls its children so that the selected child sits in the
 * horizontal centre. A drag moves the content with scrollBy, and on release the child nearest the
 * centre is chosen through setCurrentItem. setCurrentItem then runs a 250 ms Scroller animation
 * that computeScroll advances frame by frame. onInterceptTouchEvent and onTouchEvent share
 * dragging, downX and activePointerId. mFirstLayout delays the first centring until computeScroll,
 * which then jumps there without animating. Indices in skipIds are never snapped to.
 */
package com.calvelin.xcamera.ui.camera

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import kotlin.math.abs

class TabCenterScrolllLayout : LinearLayout {
    private val tag = TabCenterScrolllLayout::class.java.simpleName
    /**
     * The pointer followed by a drag, or INVALID_POINTER_ID when no gesture is active; it is reset
     * on up and on cancel.
     */
    private var activePointerId: Int = MotionEvent.INVALID_POINTER_ID

    /**
     * The selected child index, where -1 means nothing is selected yet; computeScroll does no
     * first-layout jump while it is negative.
     */
    private var currentItem: Int = -1

    /**
     * The x position of the last processed touch, so each move scrolls only by the distance since
     * the previous event.
     */
    private var downX: Int = 0

    private var dragging = false

    private var touchSlop: Int = 0

    private lateinit var scroller: Scroller

    /**
     * Set when setCurrentItem starts an animation; computeScroll clears it on the first frame
     * after the animation ends.
     */
    var paddingSetCurrent: Boolean = false

    /**
     * True until computeScroll makes the first jump to currentItem; while it is true,
     * setCurrentItem only stores the index and requests a layout.
     */
    var mFirstLayout: Boolean = false

    lateinit var paint: Paint


    /**
     * Child indices left out of nearest-child snapping and never scrolled to by setCurrentItem.
     */
    private lateinit var skipIds: ArrayList<Int>

    var viewSelectListener: Consumer<Int>? = null
    /**
     * When false, this view stops intercepting touches and setCurrentItem does nothing;
     * onTouchEvent itself is not gated.
     */
    var tabEnable = true
        set(value) {
            field = value
        }

    /**
     * All three constructors run the same setup: a Scroller with an accelerate-decelerate curve,
     * horizontal orientation, unclipped children and the first-layout flag set.
     */
    constructor(context: Context) : super(context) {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        currentItem = -1
        tabEnable = true
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        scroller = Scroller(context, AccelerateDecelerateInterpolator())
        clipChildren = false
        orientation = HORIZONTAL
        mFirstLayout = true
        skipIds = ArrayList<Int>()
        paint = Paint().apply {
            this.color = Color.BLUE
            this.strokeWidth = 5f
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        currentItem = -1
        tabEnable = true
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        scroller = Scroller(context, AccelerateDecelerateInterpolator())
        clipChildren = false
        orientation = HORIZONTAL
        mFirstLayout = true
        skipIds = ArrayList<Int>()
        paint = Paint().apply {
            this.color = Color.BLUE
            this.strokeWidth = 5f
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        currentItem = -1
        tabEnable = true
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        scroller = Scroller(context, AccelerateDecelerateInterpolator())
        clipChildren = false
        orientation = HORIZONTAL
        mFirstLayout = true
        skipIds = ArrayList<Int>()
        paint = Paint().apply {
            this.color = Color.BLUE
            this.strokeWidth = 5f
        }
    }

    /**
     * Takes over the gesture from the children only in two cases: when a touch begins while a snap
     * animation is still running, or when the finger moves past the touch slop.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (!tabEnable) {
            return false
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                val actionX = event.x.toInt()
                val y = event.y.toInt()
                if (!isPointInContent(actionX, y)) {
                    return false
                } else {
                    activePointerId = event.getPointerId(0)
                    downX = actionX
                    // A touch during an animation is claimed at once, so onTouchEvent can abort
                    // the snap and the user takes over.
                    this.dragging = !scroller.isFinished
                    return this.dragging
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false
                } else {
                    if (event.findPointerIndex(activePointerId) != -1) {
                        val moveX = event.getX(activePointerId).toInt()
                        val moveDistance = moveX - downX
                        if (isBeyondTouchSlop(moveDistance.toFloat())) {
                            this.dragging = true
                            // This equals moveX, so later moves are measured from where the drag
                            // began.
                            downX = moveDistance + downX
                            // Stops ancestors from claiming the horizontal drag once this view
                            // owns it.
                            parent?.requestDisallowInterceptTouchEvent(true)
                            return true
                        } else {
                            return this.dragging
                        }

                    } else return false
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.dragging = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                return this.dragging
            }

            else -> {
                return this.dragging
            }
        }
    }


    /**
     * Tests only x, and y is ignored. The point must lie strictly between the first child's left
     * edge and the last child's right edge after scrolling. For example, with children spanning
     * 0..600 and scrollX 100, the content spans -100..500, so x=50 is inside and x=500 is not.
     */
    private fun isPointInContent(actionX: Int, y: Int): Boolean {
        return if (this.childCount == 0) {
            false
        } else {
            val firstChild = getChildAt(0)
            var leftBorder = firstChild.left - scrollX
            if (actionX <= leftBorder) {
                false
            } else {
                val lastChild: View = getChildAt(childCount - 1)
                val rightBorder: Int = lastChild.right - scrollX
                val result: Boolean = if (actionX >= rightBorder) {
                    false
                } else {
                    true
                }
                result
            }
        }
    }

    /**
     * Reports a change to the listener before storing it. It then either waits for the first
     * layout, leaves a running animation alone, ignores a skipped index, or animates the chosen
     * child into the centre.
     */
    fun setCurrentItem(index: Int) {
        if (!tabEnable) {
            return
        } else {

            if (currentItem != index) {
                this.notifyViewSelected(index)
                this.currentItem = index
            }

            if (this.mFirstLayout) {
                this.requestLayout()
                return
            }

            // While an animation runs, the new index is kept but no new scroll starts, so the
            // running snap finishes at its old target.
            if (!this.scroller.isFinished) {
                return
            } else {
                if (skipIds.contains(index)) {
                    // A skipped index is reported to the listener (a second time if it also just
                    // changed) but is never scrolled to.
                    notifyViewSelected(index)
                    return
                }
                this.paddingSetCurrent = true
                val nextScrollOffset = getChildCenterOffset(index)
                // The offset is a distance, not a position, matching the dx parameter of
                // Scroller.startScroll.
                startSmoothScroll(this.scrollX, 0, nextScrollOffset, 0)

            }
        }
    }

    /**
     * Replaces the previous skip list rather than adding to it.
     */
    fun setSkipIds(vararg ids: Int) {
        skipIds.clear()
        skipIds.addAll(ids.toList())
    }


    private fun notifyViewSelected(selectedPosition: Int) {
        if (this.viewSelectListener != null) {
            viewSelectListener?.accept(selectedPosition)
        }
    }

    /**
     * Finds the non-skipped child whose on-screen centre is closest to the view's centre. Ties go
     * to the later index because of the == test. With a width of 1000 and centres at 400 and 600,
     * both are 100 away, so the second one wins. If there are no children, or every child is
     * skipped, currentItem is returned unchanged.
     */
    private fun getNearChildPosition(): Int {
        var nearPosition = currentItem
        var distance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            if (skipIds.contains(i)) {
                continue
            }
            val childRightPosition = getChildAt(i).measuredWidth / 2 + getChildAt(i).left - scrollX
            val editDistance = abs(childRightPosition - measuredWidth / 2)
            distance = distance.coerceAtMost(editDistance)
            if (editDistance == distance) {
                nearPosition = i
            }
        }
        return nearPosition
    }


    /**
     * Returns how far to scroll so the child's centre meets the view's centre. With a width of
     * 1000, scrollX 0 and a child at left 700 and width 200, the result is 800 - 500 = 300. An
     * empty layout returns 0.
     */
    private fun getChildCenterOffset(index: Int): Int {
        return if (this.childCount == 0) {
            0
        } else {
            val child = getChildAt(index)
            child.left + (child.measuredWidth / 2) - scrollX - (measuredWidth / 2)
        }
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {

        super.onLayout(changed, left, top, right, bottom)
    }


    /**
     * Returns dragging, so the view keeps getting the stream while a drag lasts; a DOWN outside
     * the content returns false and the rest of that gesture goes elsewhere.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var contentClicked = true
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (childCount == 0) {
                    return false
                }
                val x = event.x.toInt()
                val y = event.y.toInt()
                contentClicked = isPointInContent(x, y)
                if (!contentClicked) {
                    return false
                }

                this.dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                if (!scroller.isFinished) {
                    // Stops a snap where it is, so the drag continues from the content's current
                    // position.
                    scroller.abortAnimation()
                }
                downX = event.getX(0).toInt()
                activePointerId = event.getPointerId(0)
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex == -1) {
                    return false
                } else {
                    val moveX = event.getX(activePointerId).toInt()
                    var deltaX = moveX - downX
                    if (!this.dragging && isBeyondTouchSlop(deltaX.toFloat())) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        dragging = true
                        // Takes off the slop distance that was needed to start the drag, so the
                        // content does not jump by that amount.
                        if (deltaX > 0) {
                            deltaX -= touchSlop
                        } else {
                            deltaX += touchSlop
                        }
                    }
                    if (dragging) {
                        // This is the width from the first child's left edge to the last child's
                        // right edge.
                        var contentLeft = getChildAt(childCount - 1).right - getChildAt(0).left
                        // A move is applied only if afterwards the first child's left edge is
                        // still left of the centre and the last child's right edge is still right
                        // of it. A move that would cross either limit is dropped whole, not
                        // clamped. For example, with width 1000, span 1500 and first-left at 0, a
                        // delta of 200 gives 200, which lies between -1000 and 500, so the view
                        // scrolls by -200.
                        if (getChildAt(0).left - scrollX + deltaX < measuredWidth / 2) {
                            if (getChildAt(0).left - scrollX + deltaX > measuredWidth / 2 - contentLeft) {
                                scrollBy(-deltaX, 0)
                            }
                        }
                        // downX moves on even when a move was dropped, so the dropped distance is
                        // not added to the next move.
                        downX = moveX
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                // On release, the layout snaps to the child nearest the centre, which also tells
                // the listener if the selection changed.
                setCurrentItem(getNearChildPosition())
            }
        }
        return this.dragging
    }

    private fun startSmoothScroll(startX: Int, startY: Int, targetDistanceX: Int, targetDistanceY: Int) {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
        scroller.startScroll(startX, startY, targetDistanceX, targetDistanceY, 250)
        ViewCompat.postInvalidateOnAnimation(this)
    }


    private fun isBeyondTouchSlop(startX: Float): Boolean {
        return abs(startX) > touchSlop
    }

    /**
     * Runs during drawing. While the Scroller is active, it applies the current x and asks for
     * another frame. After an animation it clears paddingSetCurrent once. Otherwise, on the first
     * pass with a valid selection, it jumps straight to that child and ends first-layout mode, so
     * later selections animate.
     */
    override fun computeScroll() {

        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.currX, 0)
            ViewCompat.postInvalidateOnAnimation(this)
        } else if (paddingSetCurrent) {
            paddingSetCurrent = false
        } else if (this.mFirstLayout && currentItem >= 0) {
            mFirstLayout = false
            val scrollDistance = this.getChildCenterOffset(currentItem / 1)
            this.scrollBy(scrollDistance, 0)
        }
    }

}

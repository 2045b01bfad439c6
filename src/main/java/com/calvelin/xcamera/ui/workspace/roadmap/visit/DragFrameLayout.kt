/*
 * Provides a FrameLayout that the user drags vertically between minY and maxY by changing
 * translationY. On release it snaps to one end and reports that end through slideAction.
 * onInterceptTouchEvent records the drag direction and decides whether to take the gesture from
 * child views. onTouchEvent moves the view, clamps it to the range and chooses the snap target.
 * The view's y is its top plus translationY, so every check compares the current on-screen
 * position.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.visit

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.widget.FrameLayout

class DragFrameLayout : FrameLayout {
    /**
     * Receives 0 when the view snaps to minY and 1 when it snaps to maxY. It is called before the
     * snap translation is applied.
     */
    var slideAction: (Int) -> Unit = {}
    var moveY = 0f
    var moveDy = 0f
    private var scrollDirection = 0// 1为上，0为下
    var maxY = 1630f
    var minY = 460f
    private var listExpanded = true

    /**
     * Thresholds sit one third in from each end. With the defaults the range is 1170 and a third
     * is 390, so expandY = 1240 and collapseY = 850.
     */
    private val expandY
        get() = maxY - (maxY - minY) / 3
    private val collapseY
        get() = minY + (maxY - minY) / 3
    private val velocityTracker = VelocityTracker.obtain()
    private val yVelocities = mutableListOf<Float>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun setListExpanded(listExpanded: Boolean) {
        this.listExpanded = listExpanded
    }

    /**
     * Returns true, taking the gesture from children, in three cases: at maxY moving up, at minY
     * moving down while the list is expanded, or anywhere strictly between the ends. Matching an
     * end needs exact equality, which the snap on release produces.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> moveY = event.y
            MotionEvent.ACTION_MOVE -> {
                // moveY advances on every event, so moveDy is the change since the last event, not
                // since the press.
                moveDy = event.y - moveY
                scrollDirection = if (moveDy > 0) 0 else 1
                moveY += moveDy
            }
        }
        return if (y == maxY && scrollDirection == 1) {
            true
        } else if (y == minY && scrollDirection == 0 && listExpanded) {
            true
        } else y > minY && y < maxY
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        velocityTracker.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moveY = event.y
                yVelocities.clear()
            }
            MotionEvent.ACTION_MOVE -> {
                moveDy = event.y - moveY
                scrollDirection = if (moveDy > 0) 0 else 1
                // At an end, movement further outward is dropped.
                if (moveDy < 0 && y <= minY || moveDy > 0 && y >= maxY) {
                    moveDy = 0f
                }
                // Clamps an overshoot so the view lands exactly on the bound. For example, with y
                // = 500 and moveDy = -60, the target 440 is out of range, so moveDy becomes -60 +
                // (460 - 440) = -40.
                if (y + moveDy !in minY..maxY) {
                    moveDy = if (moveDy < 0) {
                        moveDy + (minY - (y + moveDy))
                    } else {
                        moveDy - (y + moveDy - maxY)
                    }
                }
                translationY += moveDy

                // Velocity is in pixels per second. Only downward samples are kept, and their
                // count rather than their speed is used on release.
                velocityTracker.computeCurrentVelocity(1000)
                if (velocityTracker.yVelocity > 0) {
                    yVelocities.add(velocityTracker.yVelocity)
                }
            }
            MotionEvent.ACTION_UP -> {
                translationY += if (scrollDirection == 0) {// 下滑
                    // A downward release snaps to minY only if the view is above collapseY and at
                    // most 100 downward samples were collected. Otherwise it snaps to maxY.
                    if (y < collapseY && yVelocities.count() <= 100) {
                        slideAction(0)
                        minY - y
                    } else {
                        slideAction(1)
                        maxY - y
                    }
                } else {// 上滑
                    // An upward release still below expandY returns to maxY. For example, y = 1300
                    // is greater than 1240, so the view goes back to maxY; higher positions go to
                    // minY.
                    if (y > expandY) {
                        slideAction(1)
                        maxY - y
                    } else {
                        slideAction(0)
                        minY - y
                    }
                }
                // Clears the samples so the next gesture starts fresh.
                velocityTracker.clear()
            }
        }

        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Returns the tracker to the system pool.
        velocityTracker.recycle()
        // 回收资源
    }

}

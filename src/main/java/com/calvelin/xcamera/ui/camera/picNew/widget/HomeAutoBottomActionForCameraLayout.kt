/*
 * Resizes the shoot button after each layout pass to fit the space below the title barrier, then
 * forces one more pass so the new size takes effect. onLayout picks one of three cases, rewrites
 * the shoot view's ConstraintLayout params and sets needReMeasure. The next draw or dispatchDraw
 * then skips drawing for that frame and calls requestLayout. Early returns when the params already
 * match keep this from looping.
 */
package com.calvelin.xcamera.ui.camera.picNew.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.xcamera.R
import kotlin.math.max

// 底部操作区域布局：根据标题栏屏障下方的剩余高度，动态调整拍摄按钮的尺寸和上下边距
class HomeAutoBottomActionForCameraLayout : RelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    lateinit var viewTitleBarrier: View
    lateinit var viewShoot: View

    /**
     * These pixel sizes are read once, when the view is built.
     */
    private val shootSize = resources.getDimensionPixelOffset(R.dimen.dp_80)
    private val spacing = resources.getDimensionPixelOffset(R.dimen.dp_18)
    private val smallSpacing = resources.getDimensionPixelOffset(R.dimen.dp_6)

    override fun onFinishInflate() {
        super.onFinishInflate()
        viewTitleBarrier = findViewById(R.id.title_barr)
        viewShoot = findViewById(R.id.shootIv)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    var needReMeasure = false

    /**
     * 情况一、空间充足时，按钮保持原尺寸并靠上，顶部留小间距；
     * 情况二、空间略大于按钮时，按钮保持原尺寸，上下边距平分剩余空间；
     * 情况三、空间不足时，按钮缩小到可用高度。
     */
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // The space runs from the barrier's top to the bottom of this layout and is never less
        // than 50 px. If shootSize is 240 px and smallSpacing is 18 px, a height of 300 takes case
        // one. A height of 260 takes case two, with 10 px margins above and below. A height of 200
        // shrinks the button to 200 px square.
        val barrierHeight = max(50, bottom - top - viewTitleBarrier.top)

        if (barrierHeight > shootSize + smallSpacing * 2) {
            viewShoot.getConstraintParams().apply {
                // With matching params and no size change, the method returns before needReMeasure
                // is set, which ends the requestLayout cycle.
                if (height == shootSize && topMargin == smallSpacing && bottomMargin == 0 && !changed) {
                    return
                }
                height = shootSize
                width = shootSize
                topMargin = smallSpacing
                bottomMargin = 0
            }
            needReMeasure = true
        } else if (barrierHeight > shootSize) {
            val sp = max((barrierHeight - shootSize) / 2, 0)
            viewShoot.getConstraintParams().apply {
                if (height == shootSize && topMargin == sp && bottomMargin == sp && !changed) {
                    return
                }
                height = shootSize
                width = shootSize
                topMargin = sp
                bottomMargin = sp
            }
            needReMeasure = true
        } else if (barrierHeight <= shootSize) {
            // The button shrinks to barrierHeight, with no margins.
            val sp = 0
            viewShoot.getConstraintParams().apply {
                if (height == barrierHeight && topMargin == sp && bottomMargin == sp && !changed) {
                    return
                }
                height = barrierHeight
                width = barrierHeight
                topMargin = sp
                bottomMargin = sp
            }
            needReMeasure = true
        } else {
            needReMeasure = false
        }
    }

    /**
     * A ViewGroup that draws nothing itself may get only dispatchDraw, so both draw paths check
     * the flag.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (needReMeasure) {
            needReMeasure = false
            requestLayout()
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun draw(canvas: Canvas) {
        if (needReMeasure) {
            needReMeasure = false
            requestLayout()
        } else {
            super.draw(canvas)
        }
    }

    /**
     * Throws ClassCastException if the view's params are not ConstraintLayout params.
     */
    fun View.getConstraintParams() = layoutParams as ConstraintLayout.LayoutParams
}

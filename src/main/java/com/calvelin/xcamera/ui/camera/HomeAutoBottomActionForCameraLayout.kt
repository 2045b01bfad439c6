/*
 * Fits the shoot view into the space left below the title barrier through a layout-then-remeasure
 * loop. onLayout measures the free height, queues a compact or expanded params change under the
 * measured size, and sets a flag. draw sees the flag and requests layout, and the next onMeasure
 * for that size runs the queued change before ConstraintLayout measures. While nothing is queued,
 * onMeasure resets the shoot view to fixed-height defaults.
 */
package com.calvelin.xcamera.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MarginLayoutParamsCompat
import com.calvelin.xcamera.R

class HomeAutoBottomActionForCameraLayout : ConstraintLayout {
    lateinit var viewTitleBarrier: View
    lateinit var viewShoot: View

    constructor(context: Context) : super(context)

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    private var shootTopMargin = resources.getDimensionPixelOffset(R.dimen.dp_18)

    var maxShootHeight = resources.getDimensionPixelOffset(R.dimen.dp_80)

    /**
     * Free height at or below this picks the compact layout; with maxShootHeight 80 px and
     * shootTopMargin 18 px it is 80 + 18 * 2 = 116 px.
     */
    val limitAutoResizeHeight
        get() = maxShootHeight + shootTopMargin * 2

    private var pendingActions = hashMapOf<Point, List<Runnable>>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        viewTitleBarrier = findViewById(R.id.title_barr)
        viewShoot = findViewById(R.id.shootIv)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An empty queue, as after attach or detach, means no fitted layout is known yet, so the
        // shoot view gets its defaults.
        if (pendingActions.isEmpty()) {
            initChildParams()
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Point compares by x and y, so the reused tempSize finds runnables stored for exactly
        // these spec sizes.
        pendingActions[tempSize.apply {
            x = width
            y = height
        }]?.forEach { it.run() }
        // The queued params are applied before super.onMeasure so this pass measures with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun initChildParams() {
        applyLayoutParams(viewShoot) {
            height = maxShootHeight
            width = 0
            dimensionRatio = "w,1:1"  //按照宽度
            topMargin = resources.getDimensionPixelOffset(R.dimen.dp_6)
            topToBottom = viewTitleBarrier.id
            matchConstraintMaxHeight = maxShootHeight
            // -1 leaves the bottom unconstrained, so the view hangs from the barrier at its fixed
            // height.
            bottomToBottom = -1
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pendingActions.clear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pendingActions.clear()
    }

    var tempSize = newSize(0, 0)
    private fun newSize(width: Int, height: Int) = Point(width, height)

    val container = createContainer()
    private fun createContainer() = arrayListOf<Runnable>()

    var lastSize = newSize(0, 0)
    var needRemeasure = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // For example, a 300 px tall layout with the barrier bottom at 200 leaves 100, under 116,
        // so compact is chosen.
        val extraHeight = (bottom - top) - viewTitleBarrier.bottom
        container.clear() //清空当前的布局
        if (extraHeight <= limitAutoResizeHeight) {
            ensureLayoutParams(viewShoot)
            container.add(CompactLayoutRunnable(extraHeight))
        } else {
            //拍照区域正常尺寸
            ensureLayoutParams(viewShoot)
            container.add(ExpandedLayoutRunnable())
        }
        //保存当前的尺寸
        pendingActions[newSize(measuredWidth, measuredHeight)] = container
        lastSize = newSize(measuredWidth, measuredHeight)
        // Params are not changed during layout itself; draw turns this flag into the next layout
        // pass.
        needRemeasure = true
    }

    override fun draw(canvas: Canvas) {
        if (needRemeasure) {
            needRemeasure = false
            requestLayout()
        }
        super.draw(canvas)
    }

    /**
     * Installs MATCH_CONSTRAINT params when the view has none; params of another type throw
     * ClassCastException.
     */
    private fun ensureLayoutParams(view: View) = (view.layoutParams as LayoutParams?) ?: LayoutParams(
        LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT
    ).also { view.layoutParams = it }

    /**
     * After the block edits the params in place, margins are resolved for the view's layout
     * direction and forceLayout makes the view measure again.
     */
    private fun <R> applyLayoutParams(view: View, block: LayoutParams.() -> R): R =
        ensureLayoutParams(view).run {
            block(this).also {
                MarginLayoutParamsCompat.resolveLayoutDirection(this, view.layoutDirection)
                view.forceLayout()
            }
        }


    private inner class CompactLayoutRunnable(val height: Int) : Runnable {
        override fun run() {
            applyLayoutParams(viewShoot) {
                this.height = LayoutParams.MATCH_CONSTRAINT
                width = LayoutParams.MATCH_CONSTRAINT
                // The free height is compared in raw pixels: 100 keeps the 6 dp margins, while 50
                // drops them so the square can use the whole band.
                if (this@CompactLayoutRunnable.height > 55){
                    topMargin = resources.getDimensionPixelOffset(R.dimen.dp_6)
                    bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_6)
                }else{
                    topMargin = 0
                    bottomMargin = 0
                }
                dimensionRatio = "w,1:1"     //按照宽度
                // With MATCH_CONSTRAINT size between the barrier and the parent bottom, the view
                // fills the free band and the 1:1 ratio keeps it square.
                bottomToBottom = LayoutParams.PARENT_ID
                topToBottom = viewTitleBarrier.id
            }
        }
    }

    private inner class ExpandedLayoutRunnable : Runnable {
        override fun run() {
            applyLayoutParams(viewShoot) {
                topMargin = shootTopMargin
                height = maxShootHeight
                width = LayoutParams.MATCH_CONSTRAINT
                dimensionRatio = "w,1:1"     //按照宽度
                // This undoes the compact pinning to the parent bottom so the fixed maxShootHeight
                // applies.
                bottomToBottom = -1 //先取消掉
                topToBottom = viewTitleBarrier.id
            }
        }
    }

}

/*
 * Lays out the shoot button child, id shootIv, to fit the measured height of this
 * ConstraintLayout. onLayout picks one of three sizings and writes it into the button's layout
 * params. It sets needReMeasure when the params change, and the next draw or dispatchDraw then
 * skips painting and requests a fresh layout so the new params take effect.
 */
package com.calvelin.xcamera.ui.camera.picNew.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.xcamera.R
import kotlin.math.max

class CameraActionLayoutViewGroup : ConstraintLayout {
    /**
     * This is set by onLayout and cleared by the first draw or dispatchDraw that sees it. That
     * cycle turns a params change made during layout into one more layout pass.
     */
    var needReMeasure = false
    /**
     * This is bound in onFinishInflate, so onLayout requires the inflated layout to contain
     * R.id.shootIv.
     */
    lateinit var viewShoot: View

    /**
     * These values are resolved from dimension resources when the view is constructed, and they
     * are read only in onLayout.
     */
    private var shootSizePx: Int = resources.getDimensionPixelOffset(R.dimen.dp_80)
    private var marginPx: Int = resources.getDimensionPixelOffset(R.dimen.dp_18)
    private var spacingPx: Int = resources.getDimensionPixelOffset(R.dimen.dp_6)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()
        viewShoot = findViewById<View>(R.id.shootIv)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The height is clamped to at least 50 px, so a zero measured height still produces a
        // button 50 px square.
        val allHeight = max(50, measuredHeight)
        // As an example, take shootSizePx 240 and spacingPx 18. A height of 290 exceeds 276, so
        // the button is 240 square with an 18 px top margin and no bottom margin.
        if (allHeight > shootSizePx + spacingPx * 2) {
            // The params are rewritten only when they differ or the bounds changed. This stops
            // every layout from setting needReMeasure.
            if (viewShoot.getLayoutParam().height != shootSizePx || viewShoot.getLayoutParam().topMargin != spacingPx || viewShoot
                    .getLayoutParam().bottomMargin != 0 || changed
            ) {
                viewShoot.getLayoutParam().let {
                    it.height = shootSizePx
                    it.width = shootSizePx
                    it.topMargin = spacingPx
                    it.bottomMargin = 0
                }
                needReMeasure = true
            }
        } else if (allHeight > shootSizePx) {
            // A height of 260 lands here, giving top and bottom margins of (260 − 240) / 2 = 10
            // each, which centres the button.
            val y = Math.max((allHeight - shootSizePx) / 2, 0)
            if (viewShoot.getLayoutParam().height != shootSizePx || viewShoot.getLayoutParam().topMargin != y || viewShoot
                    .getLayoutParam().bottomMargin != y || changed
            ) {
                viewShoot.getLayoutParam().let {
                    it.height = shootSizePx
                    it.width = shootSizePx
                    it.topMargin = y
                    it.bottomMargin = y
                }
                needReMeasure = true
            }
        } else if (allHeight <= shootSizePx) {
            // A height of 200 shrinks the button to 200 by 200 with no margins, so it fills the
            // available height.
            if (viewShoot.getLayoutParam().height != allHeight || viewShoot.getLayoutParam().topMargin != 0 || viewShoot
                    .getLayoutParam().bottomMargin != 0 || changed
            ) {
                viewShoot.getLayoutParam().let {
                    it.height = allHeight
                    it.width = allHeight
                    it.topMargin = 0
                    it.bottomMargin = 0
                }
                needReMeasure = true
            }
        } else {
            needReMeasure = false
        }
    }

    // Skip this draw pass and re-layout once the shoot button's layout params have changed.
    override fun dispatchDraw(canvas: Canvas) {
        // When the params are stale, this frame is skipped and requestLayout schedules a pass that
        // applies them.
        if (needReMeasure) {
            needReMeasure = false
            requestLayout()
        } else {
            super.dispatchDraw(canvas)
        }
    }

    /**
     * draw applies the same rule as dispatchDraw. Whichever of the two runs first clears the flag.
     */
    override fun draw(canvas: Canvas) {
        if (needReMeasure) {
            needReMeasure = false
            requestLayout()
        } else {
            super.draw(canvas)
        }
    }

    /**
     * The cast assumes the child carries ConstraintLayout.LayoutParams, which holds for children
     * of this layout.
     */
    fun View.getLayoutParam() = (this.layoutParams as LayoutParams)
}

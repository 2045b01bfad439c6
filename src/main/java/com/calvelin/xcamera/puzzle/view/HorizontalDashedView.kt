/*
 * Draws a single horizontal dashed line at mid-height across the view's full measured width, with
 * 4 dp dashes and 2 dp gaps, in white unless setColor changes it.
 */
package com.calvelin.xcamera.puzzle.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.calvelin.android.framework.log.UiUtils
class HorizontalDashedView : View {


    private val paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            pathEffect = DashPathEffect(floatArrayOf(UiUtils.dpToPxFloat(4f), UiUtils.dpToPxFloat(2f)), 0f)
            color = Color.WHITE
            style = Paint.Style.STROKE
        }

    private val path = Path()

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?) : this(context, null)

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The stroke is as thick as the measured height minus the vertical padding, so the dashes
        // fill the content height. For example, height 10 with padding 1 at top and bottom gives a
        // stroke of 8.
        paint.strokeWidth = this.measuredHeight.toFloat() - this.paddingTop - this.paddingBottom
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.let {
            // The one path is reused on every draw and reset each time, so old segments don't
            // build up; its size is read at draw time.
            path.reset()
            path.moveTo(0f, this.measuredHeight / 2f)
            path.lineTo(this.measuredWidth.toFloat(), this.measuredHeight / 2f)
            canvas.drawPath(path, paint)
        }

    }
}

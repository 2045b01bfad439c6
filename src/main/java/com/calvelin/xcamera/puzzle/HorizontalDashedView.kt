/*
 * Draws one dashed horizontal line across the view's full width at its vertical middle. The line's
 * thickness follows the height minus the vertical padding. The color starts as white, and setColor
 * changes it and redraws.
 */
package com.calvelin.xcamera.puzzle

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
    private val paint: Paint
    private val path: Path

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Dashes are 4 dp long with 2 dp gaps, converted to pixels once when the view is
            // built.
            pathEffect = DashPathEffect(floatArrayOf(UiUtils.dpToPxFloat(4f), UiUtils.dpToPxFloat(2f)), 0f)
            color = Color.WHITE
            style = Paint.Style.STROKE
        }
        path = Path()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a view 10 px high with 2 px top and bottom padding gets a 6 px stroke. Because
        // the stroke is centred at y 5, it covers exactly the band from 2 to 8 inside the padding.
        paint.strokeWidth = (measuredHeight - paddingTop - paddingBottom).toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.let {
            // The path is rebuilt on every draw, so it follows the current size. It runs from x 0
            // to the full width and ignores horizontal padding.
            path.reset()
            path.moveTo(0f, measuredHeight / 2f)
            path.lineTo(measuredWidth.toFloat(), measuredHeight / 2f)
            it.drawPath(path, paint)
        }
    }
}

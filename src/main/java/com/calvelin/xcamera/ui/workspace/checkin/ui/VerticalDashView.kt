/*
 * Draws one dashed vertical line down the middle of the view, as thick as the width left after
 * horizontal padding, in white unless setColor changes it.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.calvelin.android.framework.log.UiUtils

class VerticalDashView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Dashes are 4 dp long with 2 dp gaps, converted to pixels once when the view is built.
        pathEffect = DashPathEffect(
            floatArrayOf(UiUtils.dpToPx(4f).toFloat(), UiUtils.dpToPx(2f).toFloat()),
            0f
        )
        color = Color.WHITE
        style = Paint.Style.STROKE
    }
    private val path = Path()

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recomputed on each size change, so a 20 px wide view with 4 px padding per side gets a
        // 12 px stroke.
        paint.strokeWidth = measuredWidth.toFloat() - paddingLeft.toFloat() - paddingRight.toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            path.reset()
            // Centered on the full measured width, not the padded area.
            path.moveTo(measuredWidth / 2f, 0f)
            path.lineTo(measuredWidth / 2f, measuredHeight.toFloat())
            drawPath(path, paint)
        }
    }
}

/*
 * Draws one horizontal line through the vertical middle of the view, with a stroke width and
 * colour set through its setters. It starts with a width of 1f.toFloatDimen() and round caps.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.calvelin.xcamera.util.toFloatDimen

class LineView : View {
    private val paint: Paint = Paint()

    constructor(context: Context?) : this(context, null)
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        setStrokeWidth(1f.toFloatDimen())
        roundCap = true
    }


    fun setStrokeWidth(width: Float) {
        paint.strokeWidth = width
    }

    var roundCap: Boolean = false

    fun setColor(color: Int) {
        paint.color = color
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (this.roundCap) {
            paint.strokeCap = Paint.Cap.ROUND
        } else {
            paint.strokeCap = Paint.Cap.SQUARE
        }
        // Both ends are inset by half the stroke width so the line's caps stay inside the view's
        // width.
        canvas?.drawLine(
            paint.strokeWidth / 2.0f, measuredHeight / 2f, measuredWidth - (paint.strokeWidth / 2.0f),
            measuredHeight / 2f, paint
        )
    }
}

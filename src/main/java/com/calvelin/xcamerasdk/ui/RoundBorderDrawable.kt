/*
 * Draws a filled shape with a border: a circle when shape is 1 and the bounds are square,
 * otherwise a rounded rectangle with the given corner radius. Each branch fills first, then
 * strokes over the fill with the same paint, changing its color, width and style between the two
 * calls.
 */
package com.calvelin.xcamerasdk.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.PaintDrawable

class RoundBorderDrawable(
    private var shape: Int,
    private var strokeWidth: Int,
    private var strokeColor: Int,
    private var fillColor: Int,
    private var radius: Float
) : PaintDrawable() {
    override fun draw(canvas: Canvas) {
        // Only the width and height are used, so drawing starts at the canvas origin, not at
        // bounds.left or bounds.top.
        val h = bounds.height()
        val w = bounds.width()
        //circle when shape is 1 and bounds are square, rounded rectangle otherwise
        if (shape == 1 && w == h) {
            paint.color = fillColor
            paint.style = Paint.Style.FILL
            canvas.drawCircle((w / 2.0f), (h / 2.0f), (w / 2.0f), paint)

            //draw border
            paint.color = strokeColor
            paint.strokeWidth = strokeWidth.toFloat()
            paint.style = Paint.Style.STROKE
            // The radius shrinks by half the stroke so the ring stays inside the circle; w=40 with
            // stroke 4 gives radius 18 and an outer edge at 20.
            canvas.drawCircle(
                (w / 2.0f),
                (h / 2.0f),
                ((w - strokeWidth) / 2.0f),
                paint
            )
        } else {
            paint.color = fillColor
            paint.style = Paint.Style.FILL
            canvas.drawRoundRect(
                RectF(
                    0.0f, 0.0f, w.toFloat(),
                    h.toFloat()
                ), radius, radius, paint
            )

            //draw border
            paint.color = strokeColor
            paint.strokeWidth = strokeWidth.toFloat()
            paint.style = Paint.Style.STROKE
            // Inset by half the stroke so the whole stroke stays inside the bounds; w=100, stroke 4
            // gives left 2 and right 98.
            canvas.drawRoundRect(
                RectF(
                    (strokeWidth / 2.0f), (strokeWidth / 2.0f),
                    w.toFloat() - (strokeWidth / 2.0f), h.toFloat() - (strokeWidth / 2.0f)
                ),
                radius, radius, paint
            )
        }
    }
}

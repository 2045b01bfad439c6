/*
 * Paints a solid background and then a dashed rectangle inset by half the stroke, so the dashes
 * stay within the bounds. The border colour, width and dash pattern are fixed at construction,
 * while the background string is parsed on every draw.
 */
package com.calvelin.xcamera.puzzle.drawing

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.calvelin.xcamera.util.toFloatDimen

/**
 * Fills with its own background color, then strokes a dashed rectangle whose dashes and gaps
 * both equal dashLength converted to dimen.
 */
class DashedBorderDrawable(
    private val mBgColor: String,
    mLineColor: String,
    dashLength: Float,
    lineWidth: Float
) : Drawable() {

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string, so a bad line
     * colour fails at construction and a bad background colour fails at draw.
     */
    private val paint = Paint().apply {
        color = Color.parseColor(mLineColor)
        style = Paint.Style.STROKE
        strokeWidth = lineWidth.toFloatDimen()
        pathEffect = DashPathEffect(
            floatArrayOf(
                dashLength.toFloatDimen(),
                dashLength.toFloatDimen()
            ), 0f
        )
    }

    private val path = Path()

    /**
     * drawColor fills the canvas's whole current clip, not just the bounds, and ignores the
     * paint's alpha and colour filter.
     */
    override fun draw(canvas: Canvas) {
        // 绘制背景
        canvas.drawColor(Color.parseColor(mBgColor))

        // 绘制虚线边框
        val halfStroke = paint.strokeWidth / 2
        // With a converted stroke width of 2, the rectangle runs from left+1 to right-1, so the
        // stroke's outer edge meets the bounds exactly.
        val left = bounds.left.toFloat() + halfStroke
        val top = bounds.top + halfStroke
        val right = bounds.right - halfStroke
        val bottom = bounds.bottom - halfStroke

        canvas.drawRect(left, top, right, bottom, paint)
    }

    /**
     * Affects the dashed border only; the background drawn by drawColor keeps its full colour.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int =
        PixelFormat.TRANSLUCENT
}

/*
 * Draws a drawable in place of a text range at its intrinsic size, placed vertically by an
 * alignment code. getSize widens the line's font metrics so the drawable fits, and draw positions
 * it relative to the baseline with the same offset, computed from the paint's own metrics.
 */
package com.calvelin.android.framework.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

class DrawableAlignSpan(private val drawable: Drawable, private val alignment: Int) : ReplacementSpan() {

    private var width = 0
    private var height = 0
    private val fontMetrics = Paint.FontMetricsInt()

    companion object {}

    init {
        updateBounds()
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        // Re-reads the intrinsic size on each measure, so a drawable whose size has changed is
        // measured and drawn at its new size.
        updateBounds()

        if (fmi == null) {
            return width
        }

        // Offsets are relative to the baseline, negative upward; e.g. alignment 2 with ascent -20,
        // descent 5 and height 10 gives offset 7, top -13 and bottom -3.
        val baselineOffset = computeBaselineOffset(fmi)
        val bottomOffset = baselineOffset + height

        if (baselineOffset < fmi.ascent) {
            fmi.ascent = baselineOffset
        }
        if (baselineOffset < fmi.top) {
            fmi.top = baselineOffset
        }

        if (bottomOffset > fmi.descent) {
            fmi.descent = bottomOffset
        }
        if (bottomOffset > fmi.bottom) {
            fmi.bottom = bottomOffset
        }

        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        paint.getFontMetricsInt(fontMetrics)
        val baselineOffset = y + computeBaselineOffset(fontMetrics)
        // Moves the origin so the drawable's bounds, set at (0,0), land at x and its top; the
        // reverse translate restores the canvas for later drawing.
        canvas.translate(x, baselineOffset.toFloat())
        drawable.draw(canvas)
        canvas.translate(-x, -baselineOffset.toFloat())
    }

    // 0: bottom at the descent, 1: bottom at the baseline, 2: vertically centered
    private fun computeBaselineOffset(fmi: Paint.FontMetricsInt): Int = when (alignment) {
        0 -> fmi.descent - height
        1 -> -height
        2 -> {
            val offset = (fmi.descent - fmi.ascent - height) / 2
            fmi.ascent + offset
        }
        else -> -height
    }

    fun updateBounds() {
        width = drawable.intrinsicWidth
        height = drawable.intrinsicHeight
        drawable.setBounds(0, 0, width, height)
    }


}

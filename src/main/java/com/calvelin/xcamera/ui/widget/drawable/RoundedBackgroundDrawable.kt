/*
 * Paints a rounded-rectangle background with a fill colour, an optional solid or dashed stroke and
 * an optional outer blur shadow. draw works out the stroke and fill rectangles from the current
 * bounds, then resets the shared paint and draws shadow, fill and stroke in that order, so later
 * layers sit on top. setAlpha and setColorFilter only store values, and draw applies them to the
 * paint on its next call.
 */
package com.calvelin.xcamera.ui.widget.drawable

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedBackgroundDrawable : Drawable {
    private var fillColor: Int = 0
    private var dashEffect: DashPathEffect? = null

    private var strokeColor: Int = 0
    private var strokeWidth = 0f
    private var cornerRadius = 0f
    private var blurRadius = 0f
    private var shadowColor = Color.BLACK
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeRect = RectF()
    private val fillRect = RectF()
    private var fullBounds = true
    private var drawAlpha = 255
    private var drawColorFilter: ColorFilter? = null

    /**
     * With every default the fill colour is 0, which is fully transparent, and a zero stroke width
     * skips the stroke pass.
     */
    constructor(strokeWidth: Float = 0f, cornerRadius: Float = 0f, fillColor: Int = 0, strokeColor: Int = 0) {
        this.strokeWidth = strokeWidth
        this.cornerRadius = cornerRadius
        this.fillColor = fillColor
        this.strokeColor = strokeColor
        paint.strokeWidth = strokeWidth
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
    }

    /**
     * Null or fewer than two intervals fall back to a solid stroke, since DashPathEffect needs at
     * least one on/off pair.
     */
    fun setDashIntervals(dashIntervalArray: FloatArray?) {
        if (dashIntervalArray == null || dashIntervalArray.size < 2) {
            this.dashEffect = null
            return
        }
        this.dashEffect = DashPathEffect(dashIntervalArray, 0f)
    }

    private fun setPaintColor(color: Int) {
        paint.color = color
        // Combines the colour's own alpha with the stored alpha, e.g. 200 * 128 / 255 = 100.
        paint.alpha = Color.alpha(color) * drawAlpha / 255
    }

    private fun hasShadow(): Boolean {
        // The shadow is only drawn under a fully opaque fill, and only when blurRadius is
        // positive.
        return Color.alpha(fillColor) == 255 && blurRadius > 0
    }

    override fun draw(canvas: Canvas) {
        if (strokeWidth > 0) {
            // have stroke
            strokeRect.left = bounds.left + strokeWidth / 2
            strokeRect.top = bounds.top + strokeWidth / 2
            strokeRect.right = bounds.right - strokeWidth / 2
            strokeRect.bottom = bounds.bottom - strokeWidth / 2
            // A dashed stroke with fullBounds fills the whole bounds, so the gaps between dashes
            // show the fill colour.
            if (dashEffect != null && fullBounds) {
                fillRect.set(bounds) //全部填充
            } else if (dashEffect != null) {
                // 填充区域内缩一个描边宽度
                fillRect.left = bounds.left + strokeWidth
                fillRect.top = bounds.top + strokeWidth
                fillRect.right = bounds.right - strokeWidth
                fillRect.bottom = bounds.bottom - strokeWidth
            } else {
                // With a solid stroke the fill edge lies along the middle of the stroke, so no gap
                // can show between them.
                fillRect.set(strokeRect)
            }
        } else {
            strokeRect.set(bounds)
            fillRect.set(bounds)
        }

        // Insetting both rectangles by blurRadius leaves room inside the bounds for the outer blur
        // drawn around the fill.
        if (hasShadow()) {
            // 按模糊半径内缩
            fillRect.set(
                fillRect.left + blurRadius, fillRect.top + blurRadius, fillRect.right - blurRadius,
                fillRect.bottom - blurRadius
            )
            strokeRect.set(
                strokeRect.left + blurRadius, strokeRect.top + blurRadius,
                strokeRect.right - blurRadius, strokeRect.bottom - blurRadius
            )
        }

        // Reset clears the style, mask filter and path effect left by the previous draw, so each
        // pass starts from a known state before the stored filter and stroke width are applied
        // again.
        paint.reset()
        paint.colorFilter = drawColorFilter
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        // draw shadow first
        if (hasShadow()) {
            paint.setMaskFilter(BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER))
            setPaintColor(shadowColor)
            canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint)
        }

        // Cleared so the fill edge stays sharp after the shadow pass.
        paint.maskFilter = null

        setPaintColor(fillColor)
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint)

        if (strokeWidth > 0) {
            paint.maskFilter = null
            paint.style = Paint.Style.STROKE
            setPaintColor(strokeColor)
            // A null effect here draws a solid stroke.
            paint.pathEffect = dashEffect
            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, paint)
        }
    }

    /**
     * Takes effect on the next draw, where setPaintColor scales each colour by it.
     */
    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawColorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}

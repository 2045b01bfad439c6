/*
 * Draws up to four straight edges along the drawable's bounds, each switched on or off
 * independently. Width is lineWidth times the scale received through Scalable, recomputed at each
 * draw. Only setScale invalidates; the other setters take effect at the next draw requested
 * elsewhere.
 */
package com.calvelin.xcamera.puzzle.drawing

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 自定义Drawable，只负责绘制边缘线
 */
class EdgeLineDrawable : Drawable(), Scalable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    /**
     * With the default 0, the paint strokes a hairline, so visible edges still appear before
     * setLineWidth is called.
     */
    private var lineWidth: Float = 0f
    private var showTop: Boolean = true
    private var showBottom: Boolean = true
    private var showLeft: Boolean = true
    private var showRight: Boolean = true

    /** 缩放倍率 */
    private var scale: Float = 1f

    /**
     * The show flags start true and change no bounds or padding; lines merely stop being drawn.
     */
    fun setShowTop(show: Boolean) {
        showTop = show
    }

    fun setShowBottom(show: Boolean) {
        showBottom = show
    }

    fun setShowRight(show: Boolean) {
        showRight = show
    }

    /**
     * An inset cell sits inside a row of cells and leaves its left edge to the cell before it.
     */
    fun setInset(inset: Boolean) {
        // No separate left setter exists: the left edge is shown exactly when the cell is not
        // inset.
        showLeft = !inset
    }

    fun setLineWidth(width: Float) {
        lineWidth = width
    }

    override fun setScale(scale: Float) {
        this.scale = scale
        invalidateSelf()
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    private val path = Path()

    override fun draw(canvas: Canvas) {
        // For example, lineWidth 2 and scale 1.5 give a stroke of 3 and an offset of 1.5. The top
        // line is centred at top+1.5 and covers top to top+3, inside the bounds.
        paint.strokeWidth = lineWidth * scale
        val offset = paint.strokeWidth / 2
        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        val right = bounds.right.toFloat()
        val bottom = bounds.bottom.toFloat()

        // 绘制上边界线
        if (showTop) {
            // One Path is reused for every edge, so it is reset before each segment. Edges span
            // the full width or height and overlap in the corner squares.
            path.reset()
            path.moveTo(left, top + offset)
            path.lineTo(right, top + offset)
            canvas.drawPath(path, paint)
        }

        // 绘制下边界线
        if (showBottom) {
            path.reset()
            path.moveTo(left, bottom - offset)
            path.lineTo(right, bottom - offset)
            canvas.drawPath(path, paint)
        }

        // 绘制左边界线
        if (showLeft) {
            path.reset()
            path.moveTo(left + offset, top)
            path.lineTo(left + offset, bottom)
            canvas.drawPath(path, paint)
        }

        // 绘制右边界线
        if (showRight) {
            path.reset()
            path.moveTo(right - offset, top)
            path.lineTo(right - offset, bottom)
            canvas.drawPath(path, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Only lines are drawn, so the interior stays transparent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/*
 * Strokes an outline whose two top corners are quarter-circle cut-outs of radius armLength. Below
 * it sits a thicker horizontal bar. Every size is multiplied by the scale received through
 * Scalable, and setScale invalidates so the next draw picks it up.
 */
package com.calvelin.xcamera.puzzle.drawing

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.calvelin.xcamera.util.toFloatDimen

/**
 * 绘制内凹圆角的红色边框和底部加粗横线，不改 Bounds
 */
class CornerMarkDrawable : Drawable(), Scalable {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Base sizes before scaling; draw multiplies each by scale on every call.
     */
    private val armLength = 10f.toFloatDimen()
    private val thinStroke = 1f.toFloatDimen()
    private val thickStroke = 2f.toFloatDimen()
    private val gap = 3f.toFloatDimen()

    /** 缩放倍率 */
    private var scale: Float = 1f

    override fun setScale(scale: Float) {
        this.scale = scale
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val l = armLength * scale
        val s = thinStroke * scale
        val s2 = thickStroke * scale
        val gap2 = gap * scale
        val cw = bounds.width().toFloat()
        val ch = bounds.height().toFloat()
        val cr = bounds.right.toFloat()
        paint.apply {
            style = Paint.Style.STROKE
            color = Color.parseColor("#D0021B")
            strokeWidth = s
        }
        path.reset()
        // Half the thin stroke keeps the outline's outer edge on the left, top and bottom sides of
        // the bounds; x is measured from 0 while the right side uses bounds.right.
        val off = s / 2
        path.moveTo(off, ch - off)
        path.lineTo(off, off + l)
        // The arc is centred on the top-left corner and runs from 90° to 0°, from (0, off+l) to
        // (l, off), so the corner bows inward; the right-hand arc mirrors it from 180° to 90°.
        path.arcTo(-l, -l + off, l, l + off, 90f, -90f, false)
        path.lineTo(cr - off - l, off)
        path.arcTo(cr - off - l, -l + off, cr - off + l, l + off, 180f, -90f, false)
        path.lineTo(cr - off, ch - off)
        path.close()
        canvas.drawPath(path, paint)

        paint.strokeWidth = s2
        path.reset()
        // With scale 1 and sizes 3, 1 and 2, the bar's centre is at ch-5 and it covers ch-6 to
        // ch-4. The outline's bottom stroke covers ch-1 to ch, leaving exactly a 3-unit gap.
        path.moveTo(s2 / 2, ch - (gap2 + s + s2 / 2))
        path.rLineTo(cw - s2, 0f)
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Only strokes are drawn, so the rest of the bounds stays transparent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/*
 * Fills a triangle that spans the bounds, pointing up, left, right or down for shapeType 0 to 3;
 * any other shapeType returns before drawing anything. The path is reset and rebuilt from the
 * current bounds on every draw, so bounds changes need no extra handling. The paint gets its
 * colour once in init, and after that setAlpha and setColorFilter change it directly.
 */
package com.calvelin.xcamera.ui.widget.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class TriangleDrawable(
    private val shapeType: Int,
    color: Int,
) : Drawable() {
    private val paint: Paint
    private val path = Path()

    override fun draw(canvas: Canvas) {
        path.reset()
        // For bounds 0,0,20,10, type 0 runs from (0,10) up to the apex (10,0) and back down to
        // (20,10).
        when (shapeType) {
            // 尖角朝上
            0 -> {
                path.moveTo(bounds.left.toFloat(), bounds.bottom.toFloat())
                path.rLineTo(bounds.width() / 2f, -bounds.height().toFloat())
                path.lineTo(bounds.right.toFloat(), bounds.bottom.toFloat())
                path.close()
            }

            // 尖角朝左
            1 -> {
                // The point sits at the middle of the left edge, e.g. (0,5) for bounds 0,0,20,10,
                // and the base runs along the right edge.
                path.moveTo(bounds.left.toFloat(), bounds.top + bounds.height() / 2f)
                path.lineTo(bounds.right.toFloat(), bounds.top.toFloat())
                path.lineTo(bounds.right.toFloat(), bounds.bottom.toFloat())
                path.close()
            }

            // 尖角朝右
            2 -> {
                path.moveTo(bounds.left.toFloat(), bounds.bottom.toFloat())
                path.rLineTo(0f, -bounds.height().toFloat())
                // The point sits at the middle of the right edge, and the base runs along the left
                // edge.
                path.lineTo(bounds.right.toFloat(), bounds.top + bounds.height() / 2f)
                path.close()
            }

            // 尖角朝下
            3 -> {
                path.moveTo(bounds.left.toFloat(), bounds.top.toFloat())
                path.rLineTo(bounds.width().toFloat(), 0f)
                path.lineTo(bounds.left + bounds.width() / 2f, bounds.bottom.toFloat())
                path.close()
            }

            else -> return
        }
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        // Replaces the alpha that came with the constructor colour instead of scaling it.
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    }
}

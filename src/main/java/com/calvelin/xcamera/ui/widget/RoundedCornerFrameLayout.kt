/*
 * Frame layout with rounded corners and an optional border. setCorners stores the radius, stroke
 * width and color, and onSizeChanged turns them into two paths: one over the full bounds and one
 * inset by half the stroke width. draw clips the background to the outer path; dispatchDraw clips
 * the children to the inset path and then strokes that path on top. Because the paths are built
 * only when the size changes, the radius and stroke width must be set before the view is sized if
 * they are to shape the paths.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class RoundedCornerFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    /**
     * Pixels; 0 makes both paths null, so all drawing falls through to plain FrameLayout behavior.
     */
    private var cornerRadius = 0f
    private var strokeWidth = 0f
    /**
     * ARGB color; 0 is fully transparent and skips the border stroke.
     */
    private var strokeColor = 0

    private var borderPath: Path? = null
    private var clipPath: Path? = null

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    /**
     * postInvalidate alone only picks up the new stroke color; the radius and width shape paths
     * that are rebuilt only in onSizeChanged.
     */
    fun setCorners(cornerRadius: Float, strokeWidth: Float, strokeColor: Int) {
        this.cornerRadius = cornerRadius
        this.strokeWidth = strokeWidth
        this.strokeColor = strokeColor
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rounded rectangle inset by half the stroke width, used for the children and the border
        borderPath = if (cornerRadius == 0f) null else Path().apply {
            // Example with width 200, height 100, stroke 4 and radius 10: the path starts at (2,
            // 12), the top-left arc uses box (2,2)-(22,22), the top edge ends at x 188, the right
            // arcs use boxes from x 178 to 198, and the bottom arcs reach y 98.
            moveTo(strokeWidth / 2, cornerRadius + strokeWidth / 2)
            arcTo(strokeWidth / 2, strokeWidth / 2, strokeWidth / 2 + cornerRadius * 2, strokeWidth / 2 + cornerRadius * 2, 180f, 90f, false)
            lineTo(measuredWidth - strokeWidth / 2 - cornerRadius, strokeWidth / 2)
            arcTo(
                measuredWidth - cornerRadius * 2 - strokeWidth / 2,
                strokeWidth / 2,
                measuredWidth - strokeWidth / 2,
                strokeWidth / 2 + cornerRadius * 2,
                -90f,
                90f,
                false
            )
            lineTo(measuredWidth - strokeWidth / 2, measuredHeight - strokeWidth / 2 - cornerRadius)
            arcTo(
                measuredWidth - cornerRadius * 2 - strokeWidth / 2,
                measuredHeight - cornerRadius * 2 - strokeWidth / 2,
                measuredWidth - strokeWidth / 2,
                measuredHeight - strokeWidth / 2,
                0f,
                90f,
                false
            )
            lineTo(strokeWidth / 2 + cornerRadius, measuredHeight - strokeWidth / 2)
            arcTo(
                strokeWidth / 2,
                measuredHeight - cornerRadius * 2 - strokeWidth / 2,
                strokeWidth / 2 + cornerRadius * 2,
                measuredHeight - strokeWidth / 2,
                90f,
                90f,
                false
            )
            lineTo(strokeWidth / 2, cornerRadius + strokeWidth / 2)
        }
        // Rounded rectangle over the full bounds, used for the background
        clipPath = if (cornerRadius == 0f) null else Path().apply {
            // Same shape with no inset: each corner arc sits in a box of twice the radius that
            // touches the view edges.
            moveTo(0f, 0f + cornerRadius)
            arcTo(
                0f + 0f,
                0f + 0f,
                0f + cornerRadius * 2,
                0f + cornerRadius * 2,
                180f,
                90f,
                false
            )
            lineTo(0f + measuredWidth - 0f - cornerRadius, 0f + 0f)
            arcTo(
                0f + measuredWidth - cornerRadius * 2 - 0f,
                0f + 0f,
                0f + measuredWidth - 0f,
                0f + cornerRadius * 2,
                -90f,
                90f,
                false
            )
            lineTo(0f + measuredWidth - 0f, 0f + measuredHeight - 0f - cornerRadius)
            arcTo(
                0f + measuredWidth - cornerRadius * 2 - 0f,
                0f + measuredHeight - cornerRadius * 2 - 0f,
                0f + measuredWidth - 0f,
                0f + measuredHeight - 0f,
                0f,
                90f,
                false
            )
            lineTo(0f + 0f + cornerRadius, 0f + measuredHeight - 0f)
            arcTo(
                0f + 0f,
                0f + measuredHeight - cornerRadius * 2 - 0f,
                0f + 0f + cornerRadius * 2,
                0f + measuredHeight - 0f,
                90f,
                90f,
                false
            )
            lineTo(0f + 0f, 0f + cornerRadius)
        }
    }

    /**
     * Clips only when a background is set; super.draw also runs dispatchDraw, so in that case the
     * children are clipped by both paths.
     */
    override fun draw(canvas: Canvas?) {
        val path = clipPath
        if (background != null && path != null && canvas != null) {
            // save and restoreToCount confine the clip to this call, so later drawing on the same
            // canvas is unaffected.
            val saveCount = canvas.save()
            canvas.clipPath(path)
            super.draw(canvas)
            canvas.restoreToCount(saveCount)
        } else {
            super.draw(canvas)
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        val path = borderPath
        if (path != null && canvas != null) {
            val saveCount = canvas.save()
            // Children are clipped to the inset outline, which leaves a band half the stroke width
            // wide at each edge for the border.
            canvas.clipPath(path)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(saveCount)
            // The stroke is drawn after restore, so it is not clipped and sits over the children;
            // because it is centered on the inset path, a 4 px stroke covers 0 to 4 px at each
            // edge, staying within the view bounds.
            borderPath?.takeIf { strokeColor != 0 && strokeWidth > 0 }?.let {
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeWidth = strokeWidth
                strokePaint.color = strokeColor
                canvas.drawPath(it, strokePaint)
            }
        } else {
            super.dispatchDraw(canvas)
        }
    }
}

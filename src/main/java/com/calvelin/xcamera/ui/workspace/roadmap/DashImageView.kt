/*
 * Draws one vertical line down the horizontal centre of an image view, on top of the image it
 * shows. During construction, XML attributes set the stroke width, colour, dash lengths, dash
 * phase and whether dashing is on, all on a single Paint. setDashStyle can later turn dashing on
 * or off, using the dash lengths read then.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.calvelin.xcamera.R

class DashImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var path: Path = Path()
    private var dashOn: Float = 1f
    private var dashOff: Float = 1f
    private var strokeWidth = 2f
    /**
     * Placeholder only: applyAttributes replaces it during construction with the attribute value
     * or Color.BLACK.
     */
    private var strokeColor: Int = 0xFFFFFF
    private var dashEnabled = false
    private var dashPhase: Float = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        applyAttributes(attrs)
    }

    init {
        paint.style = Paint.Style.STROKE
        applyAttributes(attrs)
    }

    /**
     * Reuses the dash lengths and phase taken from attributes. invalidate only schedules a redraw,
     * so paint changes made after this call in the same pass still show.
     */
    fun setDashStyle(dashEnabled: Boolean) {
        this.dashEnabled = dashEnabled
        if (dashEnabled) {
            paint.pathEffect = DashPathEffect(floatArrayOf(dashOn, dashOff), dashPhase)
        } else {
            paint.pathEffect = null
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        path.reset()
        // The path is rebuilt from the measured size on every draw, so the line stays centred
        // after a resize. It is drawn after super, so it sits over the image.
        path.moveTo(measuredWidth / 2f, 0f)
        path.lineTo(measuredWidth / 2f, measuredHeight.toFloat())
        canvas?.drawPath(path, paint)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // Indices into R.styleable.DashImageView
        val array = context.obtainStyledAttributes(attrs, R.styleable.DashImageView)
        // getDimension returns pixels, and these fixed indices must match the attribute order of
        // the styleable array.
        dashOn = array.getDimension(1, 1f)
        dashOff = array.getDimension(0, 1f)
        dashPhase = array.getDimension(4, 0f)
        strokeWidth = array.getDimension(5, 2f)
        strokeColor = array.getColor(3, Color.BLACK)
        setDashStyle(array.getBoolean(2, false))
        if (dashEnabled) {
            paint.pathEffect = DashPathEffect(floatArrayOf(dashOn, dashOff), dashPhase)
        } else {
            paint.pathEffect = null
        }
        paint.strokeWidth = strokeWidth
        paint.color = strokeColor
        // Round caps extend every dash by half the stroke width at each end, so with a 2px stroke
        // a 4px dash shows as about 6px.
        paint.strokeCap = Paint.Cap.ROUND
        array.recycle()
    }
}

/*
 * Draws text with a colored outline by painting each frame twice. The first pass draws the glyphs
 * filled and stroked in the stroke color, and the second pass draws the normal fill on top, so
 * only the outer half of the stroke shows. Stroke width and color come from XML attributes read
 * once at construction.
 */
package com.calvelin.xcamera.uikit.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.xcamera.uikit.R

class StrokeTextView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var strokeWidth: Int = 0
    private var strokeColor: Int = 0
    /**
     * Built from the initial color 0 and replaced in init; setStrokeColor keeps this filter and
     * strokeColor in step.
     */
    private var colorFilter = PorterDuffColorFilter(strokeColor, PorterDuff.Mode.SRC)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun setStrokeColor(newStrokeColor: Int) {
        colorFilter = PorterDuffColorFilter(newStrokeColor, PorterDuff.Mode.SRC)
        strokeColor = newStrokeColor
    }

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.StrokeTextView_strokeWidth, 0)
        setStrokeColor(typedArray.getColor(R.styleable.StrokeTextView_strokeColor, 0))
        if (strokeWidth > 0) {
            // Widens the horizontal padding by half the stroke so the outline has room at the
            // edges. For example, width 5 with left padding 10 gives 12.5, truncated to 12.
            setPadding(
                (paddingLeft + strokeWidth / 2f).toInt(), paddingTop,
                (paddingRight + strokeWidth / 2f).toInt(), paddingBottom
            )
        }
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        // Color 0 counts as no stroke, like width 0, and then a single ordinary pass draws the
        // text.
        if (strokeWidth > 0 && strokeColor != 0) {
            paint.strokeWidth = strokeWidth.toFloat()
            paint.style = Paint.Style.FILL_AND_STROKE
            // SRC mode replaces every drawn pixel with the stroke color, whatever the text color
            // is.
            paint.colorFilter = colorFilter
            super.onDraw(canvas)
            // Restores the fill style and clears the filter so the second pass draws the ordinary
            // text over the outline.
            paint.style = Paint.Style.FILL
            paint.colorFilter = null
            super.onDraw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }
}

/*
 * Centers a left compound drawable and the text together as one horizontal block by shifting the
 * canvas before the standard TextView drawing.
 */
package com.calvelin.xcamera.puzzle.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView

class DrawableCenterTextView : TextView {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)

    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        val leftDrawable = drawables[0]
        if (leftDrawable != null) {
            val textPaint = paint
            val textWidth = textPaint.measureText(text.toString())
            val drawablePadding = compoundDrawablePadding
            val drawableWidth = leftDrawable.intrinsicWidth
            val totalWidth = textWidth + drawablePadding + drawableWidth
            // Shifts by half the free width. For example, width 200, text 80, padding 8 and
            // drawable 32 give a shift of 40. Only the left drawable and the whole text, measured
            // as one line, are counted.
            canvas.translate((width - totalWidth) / 2, 0f)
        }
        super.onDraw(canvas)
    }
}

/*
 * Text view that can shrink its text to fit a word count per line, scale it from the size it was
 * created with, and draw outlined text by painting twice. onDraw first draws a stroked pass in
 * strokeColor, then a filled pass in the original color on top. Meanwhile invalidate is muted, so
 * the temporary color changes do not loop into redraws.
 */
package com.calvelin.android.framework.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class ScalableTextView @JvmOverloads constructor(
    context: Context?, attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) :
    AppCompatTextView(context!!, attributeSet, defStyle) {

    var strokeWidth = 0f

    var enableStroke = false

    var hasShadow = false

    private var maxLineWords = -1

    var strokeColor = "#FFFFFF"

    private var fakeBoldText = true

    /**
     * Captured once at construction; scaleTextSize multiplies this, not the current size, so
     * repeated calls do not compound.
     */
    private var originalTextSize = textSize.toFloat()

    private var isDrawingStroke = false

    fun setFakeBoldText(fakeBoldText: Boolean) {
        this.fakeBoldText = fakeBoldText
    }

    fun setMaxLineWords(maxLineWords: Int) {
        this.maxLineWords = maxLineWords
    }

    fun scaleTextSize(scale:Float){
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize * scale)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (maxLineWords > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val maxWidth = measuredWidth - paddingStart - paddingEnd
            // Shrinks the text so maxLineWords characters of textSize width fit: with 10 words,
            // size 40 and 300 px free, 400 > 300 gives 40*300/400 = 30, i.e. maxWidth /
            // maxLineWords.
            if (maxLineWords * textSize > maxWidth) {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (textSize * maxWidth / (maxLineWords * textSize))
                )
            }

        }
    }

    override fun invalidate() {
        // Color changes while drawing the stroke must not trigger a redraw
        if (isDrawingStroke) {
            return
        }
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (enableStroke) {
            isDrawingStroke = true
            val paint = paint
            paint.isAntiAlias = true
            val currentTextColor = currentTextColor
            paint.style = Paint.Style.FILL_AND_STROKE
            setTextColor(Color.parseColor(strokeColor))
            paint.strokeWidth = strokeWidth

            paint.isFakeBoldText = fakeBoldText
            if (hasShadow) {
                // A zero color makes the shadow invisible in the stroke pass; the view's own
                // shadow settings are restored before the fill pass.
                paint.setShadowLayer(1f, 0f, 0f, 0)
            }
            super.onDraw(canvas)
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.style = Paint.Style.FILL
            setTextColor(currentTextColor)
            paint.strokeWidth = 0f
            paint.isFakeBoldText = false
            if (hasShadow) {
                paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
            }
            super.onDraw(canvas)
            setTextColor(currentTextColor)
            isDrawingStroke = false
        } else {
            super.onDraw(canvas)
        }
    }
}

/*
 * Draws one labelled bar of a bar chart. setData stores a value, a maximum and a label, then asks
 * for a redraw. onMeasure fixes the width at 52dp and takes the height from the spec and layout
 * params. onDraw scales the bar so that value equal to max fills 11/16 of the height above a
 * 24.5dp bottom band, puts the label under the bar and the number above it, and draws nothing
 * while max is zero.
 */
package com.calvelin.xcamera.ui.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import com.calvelin.xcamera.R
import com.calvelin.android.framework.log.UiUtils

class BarView : View {
    private var value = 0
    private var maxValue = 0
    private val paint: Paint = Paint()
    private var text: String = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Values are used as given, so value is expected to lie between 0 and max for the bar to stay
     * inside its 11/16 share of the height.
     */
    fun setData(value: Int, max: Int, text: String) {
        this.value = value
        maxValue = max
        this.text = text
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val lp = layoutParams.height
        // With a bounded spec the larger of spec size and layout height wins, e.g. spec 300px and
        // layout 200px give 300px; MATCH_PARENT or WRAP_CONTENT are negative and always lose.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
            height = maxOf(height, lp)
        } else {
            // For an unspecified spec a positive layout height comes first, then a positive spec
            // size, and only then the 160dp default.
            height = when {
                lp > 0 -> lp
                height > 0 -> height
                else -> UiUtils.dpToPx(160f)
            }
        }

        val width = UiUtils.dpToPx(52f)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (maxValue == 0) {
            return
        }
        canvas?.apply {
            // The single Paint is shared by all three drawing steps and keeps text settings from
            // the last frame, so it is reset before each draw.
            paint.reset()
            paint.isAntiAlias = true

            // 绘制矩形柱
            var baseline = measuredHeight - UiUtils.dpToPxFloat(24.5f)
            paint.strokeWidth = 0f
            paint.color = resources.getColor(R.color.primary_blue)
            // Starting with 11f makes the whole expression float, so nothing truncates; e.g.
            // height 320, value 5, max 10 gives 11*320/16*5/10 = 110px of bar above the baseline.
            val top = baseline -  11f * measuredHeight / 16 * value / maxValue
            val left = UiUtils.dpToPxFloat(18f)
            val right = UiUtils.dpToPxFloat(34f)
            canvas.drawRect(left, top, right, baseline, paint)

            // 绘制文字
            paint.textSize = UiUtils.dpToPxFloat(12f)
            val fontMetrics = paint.fontMetrics
            // The line moves 8dp below the bar bottom, then centres the text in a 17dp band;
            // subtracting the negative ascent turns the band's top into a text baseline.
            baseline += UiUtils.dpToPxFloat(8f) + (UiUtils.dpToPxFloat(17f) - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent // 确保文字位于底边下面
            paint.textAlign = Paint.Align.CENTER
            paint.typeface = Typeface.DEFAULT
            paint.color = resources.getColor(R.color.text_weak)
            canvas.drawText(text, measuredWidth / 2f, baseline, paint)

            // 绘制数值
            paint.textSize = UiUtils.dpToPxFloat(12f)
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.color = resources.getColor(R.color.text_ultrastrong)
            // The number's baseline sits 12dp above the bar top, so it follows the bar's height.
            canvas.drawText(value.toString(), measuredWidth / 2f, top - UiUtils.dpToPxFloat(12f), paint)
        }
    }
}

/*
 * Draws a bar chart straight onto its canvas: y labels with horizontal grid lines, one bar per
 * entry with its value above it, tick marks, x-axis segments and x labels for highlighted entries.
 * Setting chartData copies its label and bar lists and requests a new layout, because onMeasure
 * derives chartBounds, the slot width perWidth, the grid step perHeight and barWidth, which onDraw
 * then reads. The shared paint is reconfigured before each element, so the drawing order matters.
 * Open hooks for margins, offsets, slot count and line drawing let subclasses reshape the layout
 * without rewriting onDraw.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.SparseArray
import android.view.ViewGroup
import com.calvelin.xcamera.util.toFloatDimen

open class BarChart : ViewGroup {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        valueTypeface = Typeface.createFromAsset(context?.assets, "fonts/DIN Alternate-Elvis.ttf")
        // A ViewGroup skips onDraw by default; this turns it back on, since the chart is painted
        // rather than built from children.
        setWillNotDraw(false)
    }

    protected val xAxisWidth: Float = 0.5f.toFloatDimen()
    protected val yAxisWidth: Float = 0.5f.toFloatDimen()
    private var yAxisMaxWidth: Float = 10f.toFloatDimen()
    private val yAxisLabelGap: Float = 4f.toFloatDimen()
    private var xAxisMaxWidth: Float = 27f.toFloatDimen()
    private val xAxisLabelGap: Float = 5f.toFloatDimen()
    private val xAxisColor: Int = Color.parseColor("#D1D5E1")
    protected open val gridLineWidth = 0.5f.toFloatDimen()
    protected open val gridLineColor = Color.parseColor("#DCE2F4")
    protected val yAxisColor = Color.parseColor("#DCDEE3")
    private val chartTopGap = 1.5f.toFloatDimen()

    protected val chartBounds = RectF()
    protected var perWidth = 0f
    protected var perHeight = 0f
    protected open val dashPathEffect = DashPathEffect(floatArrayOf(3f.toFloatDimen(), 3f.toFloatDimen()), 0f)
    private val valueTypeface: Typeface
    protected open var valueTextColor: Int = Color.parseColor("#5B5C65")
    protected open var valueTextSize: Float = 13f.toFloatDimen()
    protected open var xAxisTextColor: Int = Color.parseColor("#666666")
    private val xAxisTextSize: Float = 10f.toFloatDimen()
    private val xAxisTypeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    protected val yAxisTextColor: Int = Color.parseColor("#666666")
    protected val yAxisTextSize: Float = 10f.toFloatDimen()
    protected val yAxisTextTypeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)

    protected var barWidth: Float = 0f
    private val tickColor: Int = Color.parseColor("#818592")
    private val tickWidth: Float = 0.5f.toFloatDimen()
    private val tickOffset: Float = (-2f).toFloatDimen()
    /**
     * Null is ignored and keeps the previous data. The cached bar rects are cleared because they
     * were built from the old data.
     */
    var chartData: ChartData? = null
        set(t) {
            if (t != null) {
                field = t
                yAxisData = t.yAxisTextList
                dataList = t.chartList
                barRectList.clear()
                requestLayout()
                invalidate()
            }
        }

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val barRectList = SparseArray<Rect>()
    protected open var dataList = arrayListOf<BarData>()
    protected var yAxisData = arrayListOf<String>()
    protected var textBounds = Rect()
    protected open val path = Path()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        paint.textSize = yAxisTextSize
        paint.typeface = yAxisTextTypeface
        // The widest y label sets the left edge of the plot; blank labels count as zero width.
        yAxisMaxWidth = yAxisData.map {
            if (!it.isBlank()) paint.getTextBounds(it, 0, it.length, textBounds)
            if (it.isBlank()) 0f else textBounds.width().toFloat()
        }.maxOrNull() ?: 0f

        paint.textSize = valueTextSize
        paint.typeface = valueTypeface
        val maxValueTextHeight = paint.fontMetrics.run { descent - ascent }

        paint.textSize = xAxisTextSize
        paint.typeface = xAxisTypeface
        val maxXAxisTextHeight = paint.fontMetrics.run { descent - ascent }

        xAxisMaxWidth = dataList.map {
            if (!it.xAxisText.isBlank()) paint.getTextBounds(it.xAxisText, 0, it.xAxisText.length, textBounds)
            if (it.xAxisText.isBlank()) 0f else textBounds.width().toFloat()
        }.maxOrNull() ?: 0f

        chartBounds.left = paddingLeft + yAxisMaxWidth + yAxisLabelGap
        // Room is left above the plot for a value label over a full-height bar.
        chartBounds.top = paddingTop + maxValueTextHeight + chartTopGap
        chartBounds.right = measuredWidth.toFloat() - paddingRight
        chartBounds.bottom = measuredHeight.toFloat() - maxXAxisTextHeight - xAxisLabelGap - paddingBottom

        // The plot width, less the hook margins, is split into getSpaceCount equal slots. With no
        // data the previous perWidth is kept.
        if (dataList.isNotEmpty()) perWidth = (chartBounds.width() - getLeftMargin() - getRightMargin()) / getSpaceCount()
        // Y labels are spread evenly, with the first on the bottom edge and the last on the top;
        // e.g. a 200 px plot with 5 labels gives perHeight 50.
        if (yAxisData.isNotEmpty()) perHeight = chartBounds.height() / (yAxisData.size - 1)
        barWidth = getDefaultBarWidth()
    }

    protected open fun getDefaultBarWidth(): Float {
        // Bars fill three quarters of a slot, and getBarOffset splits the rest evenly; e.g.
        // perWidth 40 gives barWidth 30 and a 5 px gap on each side.
        return perWidth * 3 / 4
    }

    protected open fun getSpaceCount() = dataList.size

    protected open fun getLeftMargin(): Float {
        return 0f
    }

    protected open fun getRightMargin(): Float {
        return 0f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.reset()
        paint.isAntiAlias = true
        if (canvas == null) return
        drawBackground(canvas)
        yAxisData.forEachIndexed { index, s ->
            paint.reset()
            paint.isAntiAlias = true
            paint.color = yAxisTextColor
            paint.textSize = yAxisTextSize
            paint.typeface = yAxisTextTypeface
            paint.textAlign = Paint.Align.RIGHT
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = 0.75f
            // The bottom label sits on the axis baseline. The others are shifted down by half
            // their text height so they center on their grid line.
            if (index == 0) {
                canvas.drawText(s, chartBounds.left - yAxisLabelGap, chartBounds.bottom, paint)
            } else {
                if (!s.isBlank()) {
                    paint.getTextBounds(s, 0, s.length, textBounds)
                    canvas.drawText(s, chartBounds.left - yAxisLabelGap, chartBounds.bottom - perHeight * index + (textBounds.height() / 2f), paint)
                }
            }

            // There is no grid line at index 0, where the x-axis segments lie. The top line is
            // solid and keeps the FILL_AND_STROKE style from the label setup; the others are
            // dashed strokes.
            if (index != 0) {
                paint.color = gridLineColor
                paint.strokeWidth = gridLineWidth
                if (isLastIndex(index)) {
                    paint.pathEffect = null
                } else {
                    paint.style = Paint.Style.STROKE
                    paint.pathEffect = dashPathEffect
                }
                val y = chartBounds.bottom - index * perHeight
                path.reset()
                path.moveTo(chartBounds.left + yAxisWidth, y)
                path.lineTo(chartBounds.right, y)
                canvas.drawPath(path, paint)
            }
        }


        dataList.forEachIndexed { index, barData ->
            val xPos = getXPosition(index)


            //绘制横轴文字
            if (barData.isHighlighted) {
                // Only highlighted entries get an x label. It is centered by default on the middle
                // of its slot, one gap plus its text height below the axis.
                paint.reset()
                paint.isAntiAlias = true
                paint.textSize = xAxisTextSize
                paint.color = xAxisTextColor
                paint.typeface = xAxisTypeface
                paint.getTextBounds(barData.xAxisText, 0, barData.xAxisText.length, textBounds)
                paint.textAlign = Paint.Align.CENTER
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.strokeWidth = 0.75f
                canvas.drawText(barData.xAxisText, getKeyPointXAxisOffset() + xPos, chartBounds.bottom + xAxisLabelGap + textBounds.height(), paint)
            }

            //绘制刻度
            paint.color = tickColor
            paint.strokeWidth = tickWidth
            // The tick starts on the center line of the axis and ends tickOffset above it, so a
            // negative tickOffset puts it below the axis.
            drawLine(canvas, xPos + getTickMarkOffset(), chartBounds.bottom - xAxisWidth / 2, xPos, chartBounds.bottom - xAxisWidth / 2 - tickOffset, paint)

            // Bar height is the plot height, less half the axis and grid line widths, scaled by
            // ratio, so a ratio of 1 reaches the top grid line without crossing it.
            val realHeight = ((chartBounds.height() - xAxisWidth / 2 - gridLineWidth / 2) * barData.ratio)

            // The entry's index field is used directly as the fill color.
            paint.color = barData.index
            paint.style = Paint.Style.FILL

            var realRect = barRectList[index]
            // Rects are cached once per index in whole pixels and reused until chartData changes;
            // a later measure does not rebuild them.
            if (realRect == null || realRect.isEmpty) {
                realRect = Rect((xPos + getBarOffset()).toInt(), (chartBounds.bottom - xAxisWidth / 2 - realHeight).toInt(), (xPos + getBarOffset() + barWidth).toInt(), (chartBounds.bottom - xAxisWidth / 2).toInt())
                barRectList.put(index, realRect)
            }
            canvas.drawRect(xPos + getBarOffset(), chartBounds.bottom - xAxisWidth / 2 - realHeight, xPos + getBarOffset() + barWidth, chartBounds.bottom - xAxisWidth / 2, paint)


            //绘制数值
            drawBarValue(canvas, barData, xPos, realHeight)

            //绘制横轴
            paint.color = xAxisColor
            paint.strokeWidth = xAxisWidth
            // The shared paint may still carry the dash effect from the grid loop, which would
            // otherwise dash the axis.
            paint.pathEffect = null

            var lineWidth = getLineStartX(index) + perWidth
            // Each slot draws its own axis segment. Clamping keeps the last one from running past
            // the plot when the slot start is shifted right.
            if (lineWidth > chartBounds.right) lineWidth = chartBounds.right
            canvas.drawLine(getLineStartX(index), chartBounds.bottom, lineWidth, chartBounds.bottom, paint)

        }
        // One extra tick closes the axis at the right edge of the plot.
        if (hasRightAxis()) {
            //绘制右侧刻度
            paint.color = tickColor
            paint.strokeWidth = tickWidth //右轴
            drawLine(canvas, chartBounds.right, chartBounds.bottom - xAxisWidth / 2, chartBounds.right, chartBounds.bottom - xAxisWidth / 2 - tickOffset, paint)
        }
    }

    protected open fun hasRightAxis() = true

    protected open fun drawBarValue(canvas: Canvas, barData: BarData, xPos: Float, realHeight: Float) {
        // Zero or negative ratios get no label. The baseline sits chartTopGap above the bar top,
        // which for a full bar falls in the space reserved above chartBounds in onMeasure.
        if (barData.ratio > 0) {
            paint.reset()
            paint.isAntiAlias = true
            paint.color = valueTextColor
            paint.textSize = valueTextSize
            paint.textAlign = Paint.Align.CENTER
            paint.typeface = valueTypeface
            canvas.drawText(barData.value, xPos + (perWidth / 2), chartBounds.bottom - xAxisWidth - realHeight - chartTopGap, paint)
        }
    }

    protected open fun drawBackground(canvas: Canvas) {

    }

    protected open fun getTickMarkOffset(): Float {
        return 0f
    }


    protected open fun getKeyPointXAxisOffset(): Float {
        return perWidth / 2
    }

    protected open fun getBarOffset(): Float {
        return (perWidth - barWidth) / 2
    }

    protected open fun getXPosition(index: Int): Float {
        return chartBounds.left + perWidth * index
    }

    protected open fun isLastIndex(index: Int): Boolean {
        return index == yAxisData.lastIndex
    }

    protected open fun getLineStartX(index: Int): Float {
        return getXPosition(index)
    }

    protected open fun drawLine(canvas: Canvas, startX: Float, startY: Float, endX: Float, endY: Float, paint: Paint) {
        canvas.drawLine(startX, startY, endX, endY, paint)
    }
}

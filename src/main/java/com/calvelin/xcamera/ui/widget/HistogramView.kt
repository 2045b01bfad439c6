/*
 * Draws a bar chart with horizontal grid lines, y labels on the left and one slot per chart entry.
 * Each slot holds a coloured bar with a value label above it. Setting chartData copies its two
 * lists into the view and asks for layout and a redraw. onMeasure then measures the widest labels
 * to fit plotRect, the slot width barSpacing and the grid step yStep, and onDraw reads only those
 * fields. One shared Paint is reconfigured, and often reset, before each drawing step, so each
 * step sets the properties it needs.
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
import android.view.View
import com.calvelin.xcamera.util.toFloatDimen

class HistogramView(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : View(context, attributeSet, defStyleAttr) {

    private val labelColor:Int
    private val labelTextSize:Float
    private val labelTypeface = Typeface.create(Typeface.DEFAULT, 1)
    private val yAxisTextColor:Int
    private val yAxisTextSize:Float
    private val yAxisTypeface = Typeface.create(Typeface.DEFAULT, 1)
    private val inactiveLineColor:Int
    private val activeLineColor: Int
    private val activeLineWidth:Float
    private val activeLineLength:Float
    private val inactiveLineWidth:Float
    private val inactiveLineLength:Float
    private val paint = Paint(1)
    private var yAxisData = ArrayList<String>()
    private var dataList = ArrayList<BarData>()
    /**
     * Vertical distance between neighbouring grid lines, set in onMeasure; y label i sits at
     * plotRect.bottom - i * yStep.
     */
    private var yStep:Float = 0.0f
    /**
     * Horizontal distance between entry positions; entry i starts at plotRect.left + i *
     * barSpacing. It is set in onMeasure and keeps its previous value while dataList is empty.
     */
    private var barSpacing:Float = 0.0f
    private var barWidth:Float = 0.0f
    private val textBounds = Rect()
    private var valueTextColor:Int = Color.parseColor("#5B5C65")
    private val valueLabelOffset = 1.5f.toFloatDimen()
    private val path = Path()
    private var valueTextSize:Float = 13.0f.toFloatDimen()
    private val valueTypeface = Typeface.createFromAsset(context?.assets, "fonts/DIN Alternate-Elvis.ttf")
    private var dashStrokeWidth:Float = 0.5f.toFloatDimen()
    private var dashLineColor:Int = Color.parseColor("#DCE2F4")
    private val dashEffect = DashPathEffect(floatArrayOf(3f.toFloatDimen(), 3f.toFloatDimen()), 0.0f)
    private var firstLineColor = Color.parseColor("#DCDEE3")
    private var gridInset:Float = 0.5f.toFloatDimen()
    private var thinLineWidth = 0.5f.toFloatDimen()
    private var bottomGap = 5.0f.toFloatDimen()
    private var labelGap = 4.0f.toFloatDimen()
    /**
     * Area inside the labels that the grid and bars fill, recomputed on each onMeasure pass.
     */
    private val plotRect = RectF()
    private var gridColor = Color.parseColor("#D1D5E1")
    private var yLabelWidth:Float = 10.0f.toFloatDimen()
    private var pointLabelWidth:Float = 27f.toFloatDimen()


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        labelColor = Color.parseColor("#818592")
        labelTextSize = 10f.toFloatDimen()
        yAxisTextColor = Color.parseColor("#3E3F42")
        yAxisTextSize = 10f.toFloatDimen()
        inactiveLineColor = Color.parseColor("#818592")
        activeLineColor = Color.parseColor("#5B5C65")
        activeLineWidth = 1f.toFloatDimen()
        activeLineLength = 3f.toFloatDimen()
        inactiveLineWidth = 0.5f.toFloatDimen()
        inactiveLineLength = 2f.toFloatDimen()
    }

    /**
     * A null assignment is ignored and the current data stays. A new value needs layout as well as
     * a redraw, because label widths and list sizes change plotRect and the spacings.
     */
    var chartData: ChartData? = null
        set(value) {
            value?.let {
                field = it
                yAxisData = it.yAxisTextList
                dataList = it.chartList
                requestLayout()
                invalidate()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        paint.textSize = yAxisTextSize
        paint.typeface = yAxisTypeface
        // Width in pixels of the widest y label, measured with the y-axis font. Blank labels count
        // as zero, and an empty list gives zero.
        yLabelWidth = yAxisData.map {
            if (it.isBlank()) {
                0f
            } else {
                paint.getTextBounds(it, 0, it.length, textBounds)
                textBounds.width().toFloat()
            }
        }.maxOrNull()  ?:0f
        paint.textSize = valueTextSize
        paint.typeface = valueTypeface
        val valueTextHeight = paint.fontMetrics.descent - paint.fontMetrics.ascent
        paint.textSize = labelTextSize
        paint.typeface = labelTypeface
        val labelTextHeight = paint.fontMetrics.descent - paint.fontMetrics.ascent
        // Width of the widest x label, measured with the label font. Half of it is reserved on the
        // right, because labels are centred on their slot position.
        pointLabelWidth = dataList.map {
            if (it.xAxisText.isBlank()) {
                0f
            } else {
                paint.getTextBounds(it.xAxisText, 0, it.xAxisText.length, textBounds)
                textBounds.width().toFloat()
            }
        }.maxOrNull() ?:0f
        // The left edge clears the y labels plus a gap. The top leaves room for a value label
        // above a full-height bar, and the bottom leaves room for the x labels below the axis.
        plotRect.left = paddingLeft + yLabelWidth + labelGap
        plotRect.top = paddingTop + valueTextHeight + valueLabelOffset
        plotRect.right = measuredWidth - pointLabelWidth / 2.0f - paddingRight
        plotRect.bottom = measuredHeight - labelTextHeight-bottomGap - paddingBottom
        if (dataList.isNotEmpty()) {
            // n entries give n - 1 slots, because the last entry only marks the right edge and
            // gets no bar. A 300-pixel plot with 4 entries gives barSpacing 100 and barWidth 75.
            barSpacing = plotRect.width() / (dataList.size - 1)
        }
        if (yAxisData.isNotEmpty()) {
            // m labels span m - 1 steps, with index 0 on the bottom edge and the last label on the
            // top edge.
            yStep = plotRect.height() / (yAxisData.size - 1)
        }
        // bars take three quarters of the slot
        barWidth = barSpacing * 3 / 4
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.reset()
        paint.isAntiAlias = true
        canvas?.run {
            // Each y label is right-aligned labelGap to the left of the plot. Every label except
            // index 0 also gets a horizontal grid line at its height.
            yAxisData.forEachIndexed { index, s ->
                paint.reset()
                paint.isAntiAlias = true
                paint.color = yAxisTextColor
                paint.textSize = yAxisTextSize
                paint.typeface = yAxisTypeface
                paint.textAlign = Paint.Align.RIGHT
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.strokeWidth = 1.0f
                // The bottom label keeps its baseline on the axis. The others are shifted down by
                // half their text height so they sit centred on their grid line.
                if (index == 0) {
                    drawText(s, (plotRect.left) - labelGap, plotRect.bottom, paint)
                } else {
                    if (!s.isBlank()) {
                        paint.getTextBounds(s, 0, s.length, textBounds)
                        drawText(
                            s,
                            (plotRect.left - labelGap),
                            plotRect.bottom - (yStep * index) + (textBounds.height() / 2.0f),
                            paint
                        )
                    }
                }
                if (index != 0) {
                    paint.color = dashLineColor
                    paint.strokeWidth = dashStrokeWidth
                    // The top line is solid and the lines between are dashed.
                    if (index == yAxisData.lastIndex) {
                        paint.pathEffect = null
                    } else {
                        paint.style = Paint.Style.STROKE
                        paint.pathEffect = dashEffect
                    }
                    val bottom = plotRect.bottom - index * yStep
                    path.reset()
                    path.moveTo(plotRect.left + gridInset, bottom)
                    path.lineTo(plotRect.right, bottom)
                    drawPath(path, paint)
                }
            }
            // For each entry, left is the slot's left edge, where its vertical marker line, tick
            // and x label are placed.
            dataList.forEachIndexed { index, barData ->
                val left = plotRect.left + barSpacing * index
                // A vertical line is drawn for highlighted entries and for the last entry. At
                // index 0 it is a solid line in firstLineColor; elsewhere it is dashed.
                if (barData.isHighlighted || index == dataList.lastIndex) {
                    if (index == 0) {
                        paint.pathEffect = null
                        paint.color = firstLineColor
                        paint.strokeWidth = gridInset
                    } else {
                        paint.pathEffect = dashEffect
                        paint.color = dashLineColor
                        paint.strokeWidth = dashStrokeWidth
                        paint.style = Paint.Style.STROKE
                    }
                    path.reset()
                    path.moveTo(left, plotRect.bottom)
                    path.lineTo(left, plotRect.top)
                    drawPath(path, paint)
                    // Only highlighted entries get an x label. It is centred on the slot edge and
                    // placed bottomGap plus the text height below the axis.
                    if (barData.isHighlighted) {
                        paint.reset()
                        paint.isAntiAlias = true
                        paint.textSize = labelTextSize
                        paint.color = labelColor
                        paint.typeface = labelTypeface
                        paint.getTextBounds(barData.xAxisText, 0, barData.xAxisText.length, textBounds)
                        paint.textAlign = Paint.Align.CENTER
                        paint.style = Paint.Style.FILL_AND_STROKE
                        drawText(barData.xAxisText, left, plotRect.bottom + bottomGap + textBounds.height(), paint)
                    }
                }

                val strokeWidth:Float
                val lineLength:Float
                // Highlighted entries get a longer, thicker and darker tick.
                if (barData.isHighlighted) {
                    strokeWidth = activeLineWidth
                    lineLength = activeLineLength
                    paint.color = activeLineColor
                } else {
                    strokeWidth = inactiveLineWidth
                    lineLength = inactiveLineLength
                    paint.color = inactiveLineColor
                }
                // Ticks rise from the axis at every entry except index 0.
                if (index != 0) {
                    paint.strokeWidth = strokeWidth
                    drawLine(
                        left,
                        plotRect.bottom - (thinLineWidth / 2.0f),
                        left,
                        plotRect.bottom - (thinLineWidth / 2.0f) - lineLength,
                        paint
                    )
                }
                // The full bar height leaves out half the axis stroke at the bottom and half the
                // dashed grid stroke at the top, so a ratio of 1 reaches the top grid line. With a
                // 200-pixel plot and two 1-pixel halves, a ratio of 0.5 gives 99.5.
                val barHeight = plotRect.height() - (thinLineWidth / 2.0f) - (dashStrokeWidth / 2.0f)
                val drawnBarHeight = barHeight * barData.ratio
                // The last entry has no bar, value label or axis segment, only its marker line and
                // tick.
                if (dataList.lastIndex != index) {
                    // The fill colour is taken from barData.index as it is.
                    paint.color = barData.index
                    paint.style = Paint.Style.FILL
                    // The bar is centred in its slot: with barSpacing 100 and barWidth 75 it spans
                    // left + 12.5 to left + 87.5.
                    val barLeft = (left + (barSpacing - barWidth) / 2.0f)
                    val barTop = plotRect.bottom - (thinLineWidth / 2.0f) - drawnBarHeight
                    val barRight = (left + (barSpacing - barWidth) / 2.0f) + barWidth
                    val barBottom = plotRect.bottom - (thinLineWidth / 2.0f)
                    drawRect(barLeft,barTop,barRight,barBottom, paint)
                    // Zero-ratio bars get no value label. The label is centred on the slot and
                    // sits valueLabelOffset above the bar top.
                    if (barData.ratio > 0.0f) {
                        paint.reset()
                        paint.isAntiAlias = true
                        paint.color = valueTextColor
                        paint.textSize = valueTextSize
                        paint.textAlign = Paint.Align.CENTER
                        paint.typeface = valueTypeface
                        val valueTextLeft = left + barSpacing / 2.0f
                        val valueTextBottom = ((plotRect.bottom - thinLineWidth) - drawnBarHeight) - valueLabelOffset
                        drawText(barData.value, valueTextLeft, valueTextBottom, paint)
                    }
                    // A thin axis segment spans the whole slot, so the segments join into one
                    // baseline from the first entry to the last.
                    paint.color = gridColor
                    paint.strokeWidth = thinLineWidth
                    paint.pathEffect = null
                    val gridStartX = left
                    val gridBottom = plotRect.bottom
                    val gridEndX = left + barSpacing
                    drawLine(gridStartX, gridBottom, gridEndX, plotRect.bottom, paint)
                }
            }
        }
    }
}

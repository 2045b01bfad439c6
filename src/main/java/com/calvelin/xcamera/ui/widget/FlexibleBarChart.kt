/*
 * Bar chart with one centred bar per slot, a left axis, dashed vertical grid lines and a value
 * label above the touched bar. DOWN and MOVE touches go through handleTouch, which stores
 * selectedIndex and redraws. drawBarValue then draws only that bar's label, on the background
 * drawable whose padding init reads.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.toFloatDimen

class FlexibleBarChart(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : BarChart(context, attrs, defStyleAttr) {

  private val baseMargin = UiUtils.getDimensionPx(R.dimen.dp_6).toFloat()
  /**
   * Sentinel for no selected bar; while selectedIndex equals it, no value label is drawn.
   */
  private val noSelection = -1

  private val padding: Rect = Rect()
  private val labelOffset = 5f.toFloatDimen()
  private val spacing = UiUtils.getDimensionPx(R.dimen.dp_15)

  private var valueTextSize2 = 12f.toFloatDimen()
  private var valueTextColor2 = Color.WHITE
  private var xAxisTextColor2 = UiUtils.getColor(R.color.color_3b3b3c_opt60)

  private var selectedIndex = noSelection
  private var background: Drawable = UiUtils.getDrawable(R.drawable.bg_black)

  /**
   * These three properties are backed by fields of this class, so values set through them are kept
   * here.
   */
  override var valueTextSize: Float
    get() = valueTextSize2
    set(value) {
      valueTextSize2 = value
    }

  override var valueTextColor: Int
    get() = valueTextColor2
    set(value) {
      valueTextColor2 = value
    }

  override var xAxisTextColor: Int
    get() = xAxisTextColor2
    set(value) {
      xAxisTextColor2 = value
    }

  init {
    // The listener returns true for every event, so the chart consumes all touches; only DOWN and
    // MOVE change the selection.
    this.setOnTouchListener { _, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> handleTouch(event)
        MotionEvent.ACTION_MOVE -> handleTouch(event)
      }
      true
    }
    Rect()

    background.getPadding(padding)
  }

  constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context?) : this(context, null)

  fun setSelectBar(index: Int) {
    selectedIndex = index
    postInvalidate()
  }

  /**
   * Bars sit in the centre of their slot. With perWidth 40 and i 2, x is chartBounds.left +
   * baseMargin + 100. With one data point, it always uses slot 0.
   */
  override fun getXPosition(index: Int) =
    chartBounds.left.toFloat() + baseMargin + perWidth * (if (dataList.size <= 1) 0f else index.toFloat()) + perWidth / 2
  override fun getLineStartX(index: Int): Float = chartBounds.left + perWidth * index
  override fun getBarOffset(): Float = -barWidth / 2
  override fun getDefaultBarWidth(): Float = UiUtils.getDimensionPx(R.dimen.dp_7).toFloat()
  override fun getTickMarkOffset(): Float = 0f
  override fun getKeyPointXAxisOffset(): Float = 0f
  /**
   * Slot count is one more than the extraValue gap between the last and first items: 3 and 7 give
   * 5. An empty list gives 1.
   */
  override fun getSpaceCount(): Int {
    return if (dataList.size >= 1) {
      val first = dataList[0] as FlexibleBarData
      val last = dataList[dataList.size - 1] as FlexibleBarData
      1 + (last.extraValue - first.extraValue)
    } else 1
  }

  override fun hasRightAxis() = false


  override fun getLeftMargin(): Float = 0f
  override fun getRightMargin(): Float = 0f

  override fun isLastIndex(index: Int): Boolean = false
  /**
   * Ignores y1, x2 and y2 and always draws a dashed vertical line at x across the full chart
   * height.
   */
  override fun drawLine(canvas: Canvas, x: Float, y1: Float, x2: Float, y2: Float, paint: Paint) {
    paint.isAntiAlias = true
    paint.color = gridLineColor
    paint.strokeWidth = gridLineWidth
    paint.style = Paint.Style.STROKE
    paint.pathEffect = dashPathEffect
    path.reset()
    path.moveTo(x, chartBounds.bottom.toFloat())
    path.lineTo(x, chartBounds.top.toFloat())
    canvas.drawPath(path, paint)
  }

  /**
   * The passed bar and position are not used; each call draws the selected bar's label, if any.
   */
  override fun drawBarValue(canvas: Canvas, data: BarData, x: Float, y: Float) {
    if (selectedIndex != noSelection) {
      drawBarValueAt(canvas, selectedIndex)
    }
  }

  override fun drawBackground(canvas: Canvas) {
    paint.reset()
    paint.color = yAxisColor
    paint.strokeWidth = yAxisWidth
    paint.pathEffect = null
    // 画垂直线(左侧Y轴)
    canvas.drawLine(chartBounds.left.toFloat(), chartBounds.top.toFloat(), chartBounds.left.toFloat(), chartBounds.bottom.toFloat(), paint)
  }

  fun drawBarValueAt(canvas: Canvas, index: Int) {
    if (index in dataList.indices) {
      // A value that is not numeric counts as 0, and values of 0 or less get no label; 12.9
      // becomes 12.
      val barValue = dataList[index].value.toDoubleOrNull()?.toInt() ?: 0

      if (barValue <= 0) return
      val value = UiUtils.getString(R.string.zhang).format(barValue)

      barRectList.get(index)?.let {
        drawBarLabel(canvas, value, it.left.toFloat(), it.top.toFloat())
      }
    }
  }

  fun drawBarLabel(canvas: Canvas, text: String, x: Float, y: Float) {
    paint.reset()
    paint.isAntiAlias = true
    paint.textSize = valueTextSize
    paint.color = valueTextColor
    paint.getTextBounds(text, 0, text.length, textBounds)

    paint.textAlign = Paint.Align.CENTER
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeWidth = 0.75F

    val cb = chartBounds.bottom
    val size = yAxisData.size
    val ph = perHeight

    // textBounds becomes a box at the origin sized to the text plus padding, so the background can
    // be drawn after translating.
    val th = textBounds.height()
    textBounds.right = textBounds.right + padding.left + padding.right - textBounds.left
    textBounds.bottom = textBounds.bottom + padding.top + padding.bottom - textBounds.top
    textBounds.left = 0
    textBounds.top = 0
    background.bounds = textBounds

    // Centres the box over the bar: x 100, bar width 8 and box width 40 give 84.
    val tickX = x + barWidth / 2 - textBounds.width() / 2

    canvas.save()
    canvas.translate(tickX, y - textBounds.height() - labelOffset)
    background.draw(canvas)

    // The baseline sits at padding.top plus three quarters of the text height, e.g. 12 for 16 px
    // text.
    canvas.drawText(text, textBounds.width() / 2.toFloat(), padding.top + th * 3 / 4.toFloat(), paint)
    canvas.restore()
  }

  private fun handleTouch(event: MotionEvent) {
    val size = barRectList.size()
    val target = Rect()
    for (i in 0 until size) {
      // The hit area spans half a slot either side of the bar and runs from the chart top to the
      // bar's bottom.
      target.set(
        barRectList.valueAt(i).left - perWidth.toInt() / 2, chartBounds.top.toInt(),
        barRectList.valueAt(i).right + perWidth.toInt() / 2, barRectList.valueAt(i).bottom
      )
      if (target.contains(event.x.toInt(), event.y.toInt())) {
        // selectedIndex takes position i in barRectList; the first hit wins, and a miss keeps the
        // previous selection.
        selectedIndex = i
        postInvalidate()
        break
      }
    }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
  }

}

/*
 * Draws a segmented tab bar: a rounded, bordered strip cut into equal-width tabs with centred text
 * labels, where the selected tab gets its own fill, border and text colour, and a tap selects a
 * tab. The constructor reads colours, sizes, the rounded flag and a comma-separated label list
 * from the MyTab styleable. onMeasure and onSizeChanged fix the size and inset content rect that
 * onDraw then paints in layers: background, border, labels, dividers, the selected highlight, and
 * the selected label again on top. selectedPosition is the shared state that touches and setters
 * change and onDraw reads.
 */
package com.calvelin.xcamera.ui.groupwatermark.edit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.toFloatDimen
import kotlin.math.abs

class MyTab : View {
    // Selected tab index
    private var selectedPosition = 0
    // measured width of this view
    private var viewWidth = 0
    // measured height of this view
    private var viewHeight = 0
    // The content area, inset by half the stroke width on every side
    private lateinit var contentRect: RectF
    // tabs
    private var tabs = arrayListOf("")
    /**
     * The constructor always overwrites this with attribute index 2, defaulting to
     * 2f.toFloatDimen() rather than 5.
     */
    private var cornerRadius = 5f.toFloatDimen()
    private val paint = Paint()
    // Content area stroke width
    private var strokeWidth = 1f.toFloatDimen()
    // Text size
    private var textSize = 15f.toFloatDimen()
    // the background color of the whole view
    private var fillColor = 0
    // the text color of the unselected
    private var textColor = 0
    // stroke color
    private var strokeColor = 0
    // the background color of the selected
    private var selectedFillColor = 0
    // the text color of the selected
    private var selectedTextColor = 0
    // the stroke color of the selected
    private var selectedStrokeColor = 0
    // Outline of the selected tab's background
    private val path = Path()
    // Whether the selected area is drawn as a rounded rect
    private var roundedSelection = false
    // selected tab listener
    private var selectedItemListener: (Int) -> Unit = { }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        fillColor = context.resources.getColor(R.color.colorPrimary)
        textColor = context.resources.getColor(R.color.colorPrimary)
        strokeColor = context.resources.getColor(R.color.colorPrimary)
        selectedFillColor = context.resources.getColor(R.color.color_0093ff)
        selectedTextColor = context.resources.getColor(R.color.color_0093ff)
        selectedStrokeColor = context.resources.getColor(R.color.color_0093ff)
        // Attributes are read by their raw position in the MyTab styleable array, so reordering
        // that declaration changes which value lands in which field.
        val array = context.obtainStyledAttributes(attrs, R.styleable.MyTab)
        fillColor = array.getColor(
            3,
            context.resources.getColor(R.color.colorPrimary)
        )
        textColor = array.getColor(
            5,
            context.resources.getColor(R.color.colorPrimary)
        )
        strokeColor = array.getColor(
            4,
            context.resources.getColor(R.color.colorPrimary)
        )
        selectedFillColor = array.getColor(
            6,
            context.resources.getColor(R.color.color_0093ff)
        )
        selectedTextColor = array.getColor(
            8,
            context.resources.getColor(R.color.color_0093ff)
        )
        selectedStrokeColor = array.getColor(
            7,
            context.resources.getColor(R.color.color_0093ff)
        )
        textSize = array.getDimension(10, 15f.toFloatDimen())
        strokeWidth = array.getDimension(9, 1f.toFloatDimen())
        cornerRadius = array.getDimension(2, 2f.toFloatDimen())
        roundedSelection = array.getBoolean(0, false)
        // Labels are split on commas with no trimming, so "a, b," gives three tabs: "a", " b" and
        // an empty one.
        array.getString(1)?.let {
            setTabs(ArrayList(it.split(",")))
        }
        // The typed array must be recycled once all values are read.
        array.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // These are the spec sizes, not the measured sizes; under an AT_MOST spec they are the
        // parent's limit.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insetting by half the stroke keeps the centred border inside the view: a 2-wide stroke
        // on 200x40 gives (1, 1, 199, 39). onDraw reads contentRect, which is only assigned here.
        contentRect = RectF(
            0f + strokeWidth / 2,
            0f + strokeWidth / 2,
            viewWidth - strokeWidth / 2,
            viewHeight - strokeWidth / 2
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw the background color of the content area
        paint.isAntiAlias = true
        paint.color = fillColor
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint)
        // Each pass resets the paint so style and width from one pass do not carry into the next.
        paint.reset()

        // Draw the border color of the content area
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint)
        paint.reset()

        // Draw all text
        paint.color = textColor
        paint.isAntiAlias = true
        paint.textSize = textSize

        // The default tab list holds one empty label, so an unconfigured view still reaches the
        // label loop.
        if (0 == tabs.size) return
        for (i in tabs.indices) {
            drawTabLabel(i, canvas, paint)
        }

        // Drawing the dividers
        var tabWidth = contentRect.width() / tabs.size
        paint.strokeWidth = strokeWidth
        paint.color = strokeColor
        // Skips the left edge at index 0 and both edges of the selected tab, which the highlight's
        // own stroke covers; with 4 tabs and position 1 selected, only the divider at index 3 is
        // drawn.
        tabs.indices.filter {
            it != 0 && it != selectedPosition + 1 && it != selectedPosition
        }.forEach {
            canvas.drawLine(tabWidth * it, 0f, tabWidth * it, viewHeight.toFloat(), paint)
        }

        paint.reset()

        // Draw the selected area
        if (tabs.isEmpty() || 1 == tabs.size) {
            return
        }

        path.reset()

        if (roundedSelection) {
            path.addRoundRect(
                contentRect.left + tabWidth * selectedPosition,
                contentRect.top,
                contentRect.left + tabWidth * (selectedPosition + 1),
                contentRect.bottom , cornerRadius, cornerRadius, Path.Direction.CW
            )
        } else {
            // Only the outer corners are rounded here: the first tab rounds its left corners, the
            // last tab its right corners, and a middle tab is a plain rectangle; with two tabs,
            // position 1 takes the last-tab branch.
            when (selectedPosition) {
                0 -> {
                    // draw selected button bg
                    path.moveTo(contentRect.left + cornerRadius, contentRect.top)
                    path.rLineTo(tabWidth - cornerRadius, 0f)
                    path.rLineTo(0f, contentRect.height())
                    path.rLineTo(-(tabWidth - cornerRadius), 0f)
                    path.arcTo(
                        contentRect.left,
                        contentRect.bottom - 2 * cornerRadius,
                        contentRect.left + 2 * cornerRadius,
                        contentRect.bottom,
                        90f,
                        90f,
                        false
                    )
                    path.rLineTo(
                        0f,
                        -(contentRect.height() - 2 * cornerRadius)
                    )
                    path.arcTo(
                        contentRect.left,
                        contentRect.top,
                        contentRect.left + 2 * cornerRadius,
                        contentRect.top + 2 * cornerRadius,
                        180f,
                        90f,
                        false
                    )
                }
                tabs.size - 1 -> {
                    // Mirror of the first-tab outline; the negative sweeps run the right-hand arcs
                    // counter-clockwise.
                    path.moveTo(contentRect.right - cornerRadius, contentRect.top)
                    path.rLineTo(-(tabWidth - cornerRadius), 0f)
                    path.rLineTo(0f, contentRect.height())
                    path.rLineTo(tabWidth - cornerRadius, 0f)
                    path.arcTo(
                        contentRect.right - 2 * cornerRadius,
                        contentRect.bottom - 2 * cornerRadius,
                        contentRect.right,
                        contentRect.bottom,
                        90f,
                        -90f,
                        false
                    )
                    path.rLineTo(
                        0f,
                        -(contentRect.height() - 2 * cornerRadius)
                    )
                    path.arcTo(
                        contentRect.right - 2 * cornerRadius,
                        contentRect.top,
                        contentRect.right,
                        contentRect.top + 2 * cornerRadius,
                        0f,
                        -90f,
                        false
                    )
                }
                else -> {
                    path.moveTo(contentRect.left + tabWidth * selectedPosition, contentRect.top)
                    path.rLineTo(tabWidth, 0f)
                    path.rLineTo(0f, contentRect.height())
                    path.rLineTo(-tabWidth, 0f)
                    path.close()
                }
            }
        }

        paint.style = Paint.Style.FILL
        paint.strokeWidth = strokeWidth
        paint.color = selectedFillColor
        // Fill and then stroke the same path so the selected border lies over its fill.
        canvas.drawPath(path, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = selectedStrokeColor
        canvas.drawPath(path, paint)

        paint.reset()
        paint.color = selectedTextColor
        paint.isAntiAlias = true
        paint.textSize = textSize
        // The selected label is drawn again because the highlight fill covered its first drawing.
        drawTabLabel(
            selectedPosition, canvas, paint
        )
    }

    private fun drawTabLabel(position: Int, canvas: Canvas, paint: Paint) {
        val label: String = tabs[position]
        val textWidth = paint.measureText(label)
        // Integer division, so with viewWidth 200 and 3 tabs each tab is 66 wide and x centres the
        // label inside its slot.
        val tabWidth = viewWidth / tabs.size

        // The baseline sits at centre plus half of (|ascent| - descent) so the glyph box is
        // vertically centred; with height 40, ascent -14 and descent 4 it lands at 25. Metrics
        // come from the paint field, which is the same object every caller passes in.
        canvas.drawText(
            label,
            tabWidth * position + (tabWidth - textWidth) / 2,
            viewHeight / 2 + (abs(this.paint.fontMetrics.ascent) - this.paint.fontMetrics.descent) / 2,
            paint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (tabs.isNotEmpty()) {
                val tabWidth = viewWidth / tabs.size
                // integer tab width can leave a strip past the last tab; keep the index in range
                selectedPosition = (event.x / tabWidth).toInt().coerceIn(0, tabs.size - 1)
                invalidate()
                // Fires on every ACTION_DOWN, including a tap on the tab that is already selected.
                selectedItemListener(selectedPosition)
            }
        }
        // Returning true claims the whole gesture, so later events of it also come to this view.
        return true
    }

    fun setOnSelectedItemChange(listener: (Int) -> Unit) {
        selectedItemListener = listener
    }

    fun setTabs(tabs: ArrayList<String>) {
        this.tabs = tabs
        // Keeps the selection in range for the new list: position 4 with 3 tabs becomes 2, and an
        // empty list gives 0. The listener is not called.
        selectedPosition = selectedPosition.coerceAtMost(tabs.size - 1).coerceAtLeast(0)
        invalidate()
    }

    /**
     * Redraws without calling the selection listener.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        invalidate()
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }
}

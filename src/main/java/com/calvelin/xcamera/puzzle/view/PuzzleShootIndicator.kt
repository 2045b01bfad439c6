/*
 * Draws a rows-by-columns grid in which each cell is filled with the selected or normal colour
 * according to a Boolean array. The grid sits over a blurred shadow, with a white border and
 * divider lines on top. setGrid supplies the array and dimensions, and onSizeChanged stores the
 * padded drawing bounds. On every draw pass, onDraw derives the cell sizes from those bounds, then
 * paints the shadow, the cell fills, the border and the dividers in that order, so later layers
 * cover earlier ones.
 */
package com.calvelin.xcamera.puzzle.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.calvelin.xcamera.util.toFloatDimen

class PuzzleShootIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private val blurFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.OUTER)
    /**
     * Cell states in row-major order, where index = row * columns + column.
     */
    private var cells: Array<Boolean> = Array(10) { false }
    private var selectedColor = Color.parseColor("#B3F38E31")
    private var normalColor = Color.parseColor("#1a000000")
    private var shadowColor = Color.parseColor("#2a000000")

    private val bounds = RectF()
    /**
     * Stroke width for the border and dividers. Cells are offset by half of it, so strokes centred
     * on the outer edge stay inside the bounds.
     */
    private val borderWidth = 2f.toFloatDimen()
    private var rows = 1
    private var columns = 1
    private var cellHeight = 0f
    private var cellWidth = 0f

    fun getSelectedColor(): Int {
        return selectedColor
    }

    fun setSelectedColor(selectedColor: Int) {
        this.selectedColor = selectedColor
    }

    fun getNormalColor(): Int {
        return normalColor
    }

    fun setNormalColor(normalColor: Int) {
        this.normalColor = normalColor
    }

    fun getShadowColor(): Int {
        return shadowColor
    }

    fun setShadowColor(shadowColor: Int) {
        this.shadowColor = shadowColor
    }

    /**
     * Throws a plain Exception unless the array size equals rows*columns: for a 2x3 grid, 6 cells
     * are accepted and 5 are rejected. The array is kept by reference, so later changes to it show
     * up in getData and on the next draw.
     */
    fun setGrid(array: Array<Boolean>, rows: Int, columns: Int) {
        if (array.size != rows * columns) {
            throw Exception()
        }
        this.rows = rows
        this.columns = columns
        this.cells = array
        requestLayout()
    }

    fun getData(): Array<Boolean> {
        return cells
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Bounds are the measured size minus padding, updated only when the size changes.
        bounds.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            measuredWidth.toFloat() - paddingRight,
            measuredHeight.toFloat() - paddingBottom
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Example: bounds 100 px wide, a 4 px border and 3 columns give a cellWidth of 32, so
        // column 1 spans left+34 to left+66.
        cellHeight = (bounds.height() - borderWidth) / rows
        cellWidth = (bounds.width() - borderWidth) / columns

        if (canvas != null) {
            // A software layer is used so the BlurMaskFilter shadow is actually rendered.
            setLayerType(LAYER_TYPE_SOFTWARE, null)

            // shadow mask
            paint.reset()
            // An OUTER blur paints only outside the rectangle's edge, leaving a halo around the
            // grid.
            paint.maskFilter = blurFilter
            paint.color = shadowColor
            canvas.drawRect(bounds, paint)

            // grid background
            paint.reset()
            paint.style = Paint.Style.FILL
            cells.forEachIndexed { index, b ->
                val cellRow = index / columns
                // For example, index 5 with 3 columns maps to row 1, column 2.
                val cellColumn = index % columns
                paint.color = if (b) selectedColor else normalColor
                canvas.drawRect(
                    bounds.left + borderWidth / 2 + cellWidth * cellColumn,
                    bounds.top + borderWidth / 2 + cellHeight * cellRow,
                    bounds.left + borderWidth / 2 + cellWidth * (cellColumn + 1),
                    bounds.top + borderWidth / 2 + cellHeight * (cellRow + 1),
                    paint
                )
            }

            paint.reset()
            paint.color = Color.WHITE
            paint.strokeWidth = borderWidth
            // The loops below draw rows-1 horizontal and columns-1 vertical dividers at multiples
            // of the cell size, so a 1x1 grid gets only the border.
            paint.style = Paint.Style.STROKE

            // border
            canvas.drawRect(
                bounds.left + borderWidth / 2,
                bounds.top + borderWidth / 2,
                bounds.right - borderWidth / 2,
                bounds.bottom - borderWidth / 2,
                paint
            )

            // horizontal lines
            for (h in 1 until rows) {
                // draw horizontal line
                canvas.drawLine(
                    bounds.left + borderWidth / 2,
                    bounds.top + borderWidth / 2 + h * cellHeight,
                    bounds.right - borderWidth / 2,
                    bounds.top + borderWidth / 2 + h * cellHeight,
                    paint
                )
            }

            // vertical lines
            for (v in 1 until columns) {
                // draw vertical line
                canvas.drawLine(
                    bounds.left + borderWidth / 2 + v * cellWidth,
                    bounds.top + borderWidth / 2,
                    bounds.left + borderWidth / 2 + v * cellWidth,
                    bounds.bottom - borderWidth / 2,
                    paint
                )
            }

        }
    }
}

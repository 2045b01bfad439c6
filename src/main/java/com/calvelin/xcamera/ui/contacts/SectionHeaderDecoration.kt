/*
 * Draws section titles above RecyclerView rows and a sticky title at the top of the list. titles
 * maps an adapter position to the title of the section starting there. getItemOffsets reserves
 * headerHeight pixels above those rows and onDraw paints a header into that gap. onDrawOver paints
 * the title of the section holding the first visible row over the top edge and pushes it up as the
 * next section arrives. onDrawOver requires a LinearLayoutManager.
 */
package com.calvelin.xcamera.ui.contacts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R

class SectionHeaderDecoration(

    private val context: Context,
    private val titles: Map<Int, String>

) : RecyclerView.ItemDecoration() {

    private val headerHeight: Int

    private val backgroundPaint = Paint()
    private val textPaint: Paint
    private val textHeight: Int
    private val textDescent: Int
    private val textStartMargin: Int

    init {
        context.resources.apply {

            headerHeight = getDimensionPixelSize(R.dimen.item_decoration_title_height)

            // Hex literals with the top bit set are Long in Kotlin, so toInt keeps the ARGB bits
            // as a color int.
            backgroundPaint.color = 0xFFEFEFF4.toInt()

            textPaint = Paint()
            textPaint.color = 0xFF83838C.toInt()
            textPaint.textSize = getDimensionPixelSize(R.dimen.item_decoration_title_fontsize).toFloat()

            val textMetrics = textPaint.fontMetrics
            // textHeight is the full line height and textDescent the part below the baseline; both
            // are used to center text vertically in the header.
            textHeight = (textMetrics.bottom - textMetrics.top).toInt()
            textDescent = textMetrics.bottom.toInt()
            textStartMargin = getDimensionPixelOffset(R.dimen.item_decoration_title_start_margin)

        }

    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val pos = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        // Only rows whose adapter position is a key in titles get space above them; a position of
        // -1 never matches unless it is a key.
        outRect.set(0, if (titles.containsKey(pos)) headerHeight else 0, 0, 0)

    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val pos = params.viewAdapterPosition
            if (titles.containsKey(pos)) {
                drawHeader(canvas, left, right, child, params, pos)
            }
        }
    }

    private fun drawHeader(canvas: Canvas, left: Int, right: Int, child: View, params: RecyclerView.LayoutParams, pos: Int) {
        val top = child.top - params.topMargin
        canvas.drawRect(
            left.toFloat(),
            (top - headerHeight).toFloat(),
            right.toFloat(),
            top.toFloat(),
            backgroundPaint
        )

        val title = titles[pos] ?: error("")

        canvas.drawText(
            title,
            (child.paddingLeft + textStartMargin).toFloat(),
            (top - (headerHeight - textHeight) / 2 - textDescent).toFloat(),
            textPaint
        )
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        super.onDrawOver(canvas, parent, state)

        val linearLayoutManager = parent.layoutManager as LinearLayoutManager

        val pos = linearLayoutManager.findFirstVisibleItemPosition()
        // -1 means no rows are shown, so there is nothing to pin.
        if (pos == -1) return

        val holder = parent.findViewHolderForAdapterPosition(pos) ?: return

        val child = holder.itemView

        val title = findTitle(pos) ?: return

        // --- 拖动Header ---
        // 布尔值，表示是否需要移动
        val translated: Boolean

        // 如果存在下一个标题，且和当前头部不同，且即将被顶到屏幕外面，则移动Canvas
        if (findTitle(pos + 1) != null && title != findTitle(
                pos + 1
            )
        ) {

            if (child.height + child.top < headerHeight) {
                // 保存画布状态， 慎用
                canvas.save()
                // The first row's bottom is child.height + child.top; with height 100, top -70 and
                // headerHeight 60, the shift is 30 - 60 = -30, so the pinned header slides up by
                // 30px.
                canvas.translate(0f, (child.height + child.top - headerHeight).toFloat())
                translated = true
            } else {
                translated = false
            }
        } else {
            translated = false
        }

        canvas.drawRect(
            parent.paddingLeft.toFloat(),
            parent.paddingTop.toFloat(),
            (parent.right - parent.paddingRight).toFloat(),
            (parent.paddingTop + headerHeight).toFloat(),
            backgroundPaint
        )

        canvas.drawText(
            title,
            (child.paddingLeft + textStartMargin).toFloat(),
            (parent.paddingTop + headerHeight - (headerHeight - textHeight) / 2 - textDescent).toFloat(),
            textPaint
        )

        if (translated) {
            canvas.restore()
        }
    }

    /**
     * Returns the title of the nearest key at or before pos, or null if there is none; with titles
     * {0: "A", 5: "B"}, pos 7 gives "B" and pos 3 gives "A".
     */
    private fun findTitle(pos: Int): String? {

        for (position in pos downTo 0) {
            if (titles.containsKey(position)) {
                return titles[position]
            }
        }
        return null
    }
}

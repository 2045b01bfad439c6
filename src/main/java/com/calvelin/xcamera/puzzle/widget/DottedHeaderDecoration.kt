/*
 * Draws one dotted background drawable behind a group of rows in a RecyclerView, spanning from a
 * header row down to the last header, item or media row on screen. onDraw scans the visible
 * children in order: the latest header sets the top edge, and every header, item or media row
 * pushes the bottom edge down. getItemOffsets adds no space, so the drawable sits in the rows'
 * existing space.
 */
package com.calvelin.xcamera.puzzle.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.adapter.WorkReportAdapter

class DottedHeaderDecoration(private val dividerSpacing: Int) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = UiUtils.getDrawable(R.drawable.dotted_header)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
    }

    /**
     * The canvas is saved and restored around the drawing so the bounds change cannot affect other
     * decorations.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.save()
        val childCount = parent.childCount
        // Stays 0 if no header is visible, so the drawable then starts at the top of the list.
        var tempTop = 0
        var tempBottom = 0
        var lineCounter = 0
        // The drawable is inset 14dp from both the left and right edges of the list.
        val paddingLeft = UiUtils.dpToPx(14f)
        val paddingRight = parent.width - UiUtils.dpToPx(14f)

        for (index in 0 until childCount) {
            val childAt = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(childAt)
            val viewType = parent.adapter!!.getItemViewType(position)
            if (viewType == WorkReportAdapter.getHeaderType()) {
                tempTop =
                    if (childAt.top < UiUtils.dpToPx(4f)) childAt.top else childAt.top - UiUtils.dpToPx(
                        4f
                    )
                tempBottom = childAt.bottom + UiUtils.dpToPx(4f)
                // A header whose top and bottom sum to zero does not count, but it still sets the
                // edges.
                if (childAt.top + childAt.bottom != 0) {
                    lineCounter++
                }
            } else if (viewType == WorkReportAdapter.getItemType() ||
                viewType == WorkReportAdapter.getMediaType()
            ) {
                if (childAt.top != 0) {
                    lineCounter++
                }
                tempBottom = childAt.bottom + UiUtils.dpToPx(4f)
            }
        }

        // Nothing is drawn unless at least one counted row was seen.
        if (lineCounter != 0) {
            divider?.setBounds(paddingLeft, tempTop, paddingRight, tempBottom)
            divider?.draw(c)
        }
        c.restore()
    }
}

/*
 * Adds spacing around grid cells, but only for cells whose view holder is Checkable and currently
 * checked; all other cells get zero offsets. Left and right insets are split by span position so
 * columns keep equal width, and the top inset depends on whether the cell counts as part of the
 * first row.
 */
package com.calvelin.xcamera.puzzle.pictureselector

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.ui.contacts.Checkable

class GridSpacingItemDecoration(private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val viewHolder = parent.findContainingViewHolder(view)
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        if (viewHolder is Checkable && (viewHolder as Checkable).isChecked()) {
            val position = viewHolder.getAdapterPosition()
            val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
            val spanIndex = layoutParams.spanIndex
            // Last span the item covers. With spanCount 3, spacing 12 and a one-span item at
            // spanIndex 1 this is 1, giving left and right insets of 8 with includeEdge and 4
            // without.
            val spanGroup = layoutParams.spanIndex + layoutParams.spanSize - 1
            val spanCount = gridLayoutManager.spanCount
            val isTopEdge = position <= spanCount && ((layoutParams.spanIndex != 0) || (position == 0)) && (gridLayoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount) == 0)
            if (includeEdge) {
                if (isTopEdge) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
                outRect.left = (spanCount - spanIndex) * spacing / spanCount
                outRect.right = (spanGroup + 1) * spacing / spanCount
                return
            }
            if (!isTopEdge) {
                outRect.top = spacing
            }
            outRect.left = spanIndex * spacing / spanCount
            outRect.right = (spanCount - spanGroup - 1) * spacing / spanCount
        }
    }
}

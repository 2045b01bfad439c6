/*
 * Gives only the last adapter item extra bottom space. bottomSpacing is in dp and converted to
 * pixels; for example, 16 becomes UiUtils.dpToPx(16f).
 */
package com.calvelin.xcamera.puzzle.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils

class SpacingItemDecoration(private val bottomSpacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * set the footer view padding bottom
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Starts from the default offsets, so every row except the last keeps them.
        super.getItemOffsets(outRect, view, parent, state)
        val itemCount: Int = state.itemCount
        val currentIndex: Int = parent.getChildAdapterPosition(view)
        // A view with no adapter position reports -1, which cannot match itemCount - 1 here
        // because itemCount is above 0.
        if (itemCount > 0 && currentIndex == itemCount - 1) {
            // Last Item, set bottom spacing
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = UiUtils.dpToPx(bottomSpacing.toFloat())
        }
    }
}

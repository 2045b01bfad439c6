/*
 * Gives every list item the same inset of half the spacing on all four sides, so neighbouring
 * items end up about one full spacing apart.
 */
package com.calvelin.xcamera.ui.workspace.manage.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Integer division rounds down: a spacing of 9 gives 4 per side, so adjacent items sit 8
        // apart.
        val space = spacing / 2
        outRect.set(space, space, space, space)
    }
}

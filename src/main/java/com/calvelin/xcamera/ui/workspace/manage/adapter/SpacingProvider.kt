/*
 * Stores a spacing value and creates spacing decorations from it.
 */
package com.calvelin.xcamera.ui.workspace.manage.adapter

import androidx.recyclerview.widget.RecyclerView

class SpacingProvider {

    private var spacing = 0

    /**
     * setter
     */
    fun setSpacing(spacing: Int) {
        this.spacing = spacing
    }

    /**
     * Reads the value at creation time, so later setSpacing calls don't change decorations that
     * already exist.
     */
    fun createItemDecoration(): RecyclerView.ItemDecoration {
        return SpacingDecoration(spacing)
    }

}

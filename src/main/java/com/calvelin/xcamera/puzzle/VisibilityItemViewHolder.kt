/*
 * Keeps a holder's visibility flag across rebinds: setVisible stores and applies it at once, and
 * bind applies it again.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData

open class VisibilityItemViewHolder(view: View) : ItemViewHolder<PuzzleAdapterItemData>(view) {
    private var visible = false

    fun setVisible(b: Boolean) {
        visible = b
        itemView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bind(data: PuzzleAdapterItemData?, position: Int) {
        super.bind(data, position)
        // Applied after super.bind, so a recycled view always ends with the flag last set on this
        // holder.
        itemView.visibility = if (visible) View.VISIBLE else View.GONE
    }

}

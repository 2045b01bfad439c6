/*
 * Provides a view holder whose item view is a bare View sized 0 by 0, so any item bound to it
 * takes up no space in the list; each creation is logged at debug level.
 */
package com.calvelin.xcamera.puzzle.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData

class NothingViewHolder(parent: ViewGroup) : ItemViewHolder<PuzzleAdapterItemData>(View(parent.context).apply {
    layoutParams = RecyclerView.LayoutParams(0, 0)
}) {

    init {
        Logger.logDebug("NothingViewHolder", "NothingViewHolder create")
    }
}

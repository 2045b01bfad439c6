package com.calvelin.xcamera.puzzle.dragdrop

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Drag and drop in a list, as the puzzle's picture list uses it. */
class DragDropHelper {

    /**
     * What a list allows and does while an item is dragged: the moves it allows and accepts, the
     * held item's selection, the long press that picks it up and its release.
     */
    abstract class ItemTouchCallbackBase {

        abstract fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int

        abstract fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean

        /** The held item changed; null when nothing is held any more. */
        open fun onSelectedChanged(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?) {}

        open fun onLongPress(viewHolder: RecyclerView.ViewHolder) {}

        open fun onClearView(viewHolder: RecyclerView.ViewHolder) {}

        open fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, positionStart: Int) {}

        companion object {
            @JvmStatic
            fun makeMovementFlags(dragFlags: Int, swipeFlags: Int): Int =
                ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }
    }
}

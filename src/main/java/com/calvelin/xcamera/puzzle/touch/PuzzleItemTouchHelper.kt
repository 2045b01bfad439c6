package com.calvelin.xcamera.puzzle.touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.puzzle.dragdrop.DragDropHelper

/**
 * Drags the puzzle's list items with androidx's ItemTouchHelper, reporting to the callback. A drag
 * starts on a long press.
 */
class PuzzleItemTouchHelper(private val callback: DragDropHelper.ItemTouchCallbackBase) {

    private var recyclerView: RecyclerView? = null

    private val helper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            callback.getMovementFlags(recyclerView, viewHolder)

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
            callback.onMove(recyclerView, viewHolder, target)

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun isLongPressDragEnabled(): Boolean = true

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            recyclerView?.let { callback.onSelectedChanged(it, viewHolder) }
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                callback.onLongPress(viewHolder)
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            callback.onClearView(viewHolder)
        }
    })

    fun attach(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        helper.attachToRecyclerView(recyclerView)
    }

    fun release() {
        helper.attachToRecyclerView(null)
        recyclerView = null
    }

    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        helper.startDrag(viewHolder)
    }
}

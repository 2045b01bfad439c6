/*
 * Redraws one row of the editor's list by notifying the edit list adapter that the row at index
 * changed. It does nothing when the view or adapter is absent.
 */
package com.calvelin.xcamera.puzzle

import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2

class PuzzleRefreshAction(private val bean: WatermarkItem2, private val index: Int, private val fragment: PuzzleEditListFragment) : Function0<Unit> {
    override fun invoke() { fragment.view?.findViewById<RecyclerView>(R.id.editListRv)?.adapter?.notifyItemChanged(index) }
}

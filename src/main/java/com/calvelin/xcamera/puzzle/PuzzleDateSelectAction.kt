/*
 * When a date is picked, the matching item is shown, its remark is set to the date and its row in
 * the edit list is redrawn. If the fragment reports other signature content, a dialog is shown
 * first, and this only happens, after signatures are cleared, inside the dialog's callback.
 */
package com.calvelin.xcamera.puzzle

import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import java.util.Date

class PuzzleDateSelectAction(private val bean: WatermarkItem2, private val index: Int, private val fragment: PuzzleEditListFragment) : Function1<Date, Unit> {
    override fun invoke(date: Date) {
        if (fragment.hasOtherSignatureContent(bean)) {
            // Nothing changes unless the dialog runs this callback.
            fragment.showSignContentDialog { fragment.clearSignatures(); bean.visible = true; bean.remark = date.time.toString(); fragment.view?.findViewById<RecyclerView>(R.id.editListRv)?.adapter?.notifyItemChanged(index) }
        } else {
            bean.visible = true
            // The remark holds epoch milliseconds as a decimal string, such as "1700000000000".
            bean.remark = date.time.toString()
            fragment.view?.findViewById<RecyclerView>(R.id.editListRv)?.adapter?.notifyItemChanged(index)
        }
    }
}

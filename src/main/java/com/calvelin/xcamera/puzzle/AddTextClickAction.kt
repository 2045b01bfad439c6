/*
 * Opens a text input panel for the collage and, when the user enters text, adds a text group to
 * the view model. It first logs a template-click event, then hides any fragment already in the
 * text input container before showing a new TextInputFragment there. The callback ignores empty
 * text; otherwise it updates the list, scrolls to the last row after the add animation and
 * refreshes the save button.
 */
package com.calvelin.xcamera.puzzle

import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter

class AddTextClickAction(  private val fragment: NewPuzzleFragment): () -> Unit {
    override fun invoke() {
        if (fragment.viewModel.getFormData()?.isSystemTemplate() == true) {
            if (fragment.viewModel.getContentItems()
                    .filter { puzzleAdapterItemData ->
                        puzzleAdapterItemData.viewType == PuzzleAdapter.VIEW_TYPE_PHOTO
                    }
                    .size == 0
            )
                fragment.onTemplateClicked("addFirstText")
            else
                fragment.onTemplateClicked("addTextAgain")
        }

        // The event is "addTextAgain" when the content list has any item of any view type, and
        // "addFirstText" when it is empty.
        if (fragment.viewModel.getContentItems().isNotEmpty()) {
            fragment.onTemplateClicked("addTextAgain")
        } else {
            fragment.onTemplateClicked("addFirstText")
        }
        // The old input fragment is hidden so the new one does not sit on top of it in the same
        // container.
        val textInput = fragment.childFragmentManager.findFragmentById(R.id.textInputFl)
        if (textInput != null && textInput.isAdded) {
            fragment.childFragmentManager.beginTransaction().hide(textInput).commitAllowingStateLoss()
        }
        val bundle = Bundle()
        bundle.putString("text", "")
        bundle.putInt("maxWord", 1060)
        bundle.putInt("type", 2)
        bundle.putInt("input_type", 1)
        TextInputFragment.Companion.show(
            fragment.childFragmentManager, R.id.textInputFl, bundle,
            { text: String, pos: Int ->
                if (text.length > 0) {
                    // Position 0 puts the text in the first argument of addTextGroup; any other
                    // position puts it in the second.
                    if (pos == 0) {
                        fragment.viewModel.addTextGroup(text, "")
                    } else {
                        fragment.viewModel.addTextGroup("", text)
                    }
                    // The scroll waits for the list's add-animation duration, or 300 ms with no
                    // animator; with 5 adapter items it scrolls to position 4.
                    fragment.mainHandler.postDelayed({
                        fragment.requireView().findViewById<RecyclerView>(R.id.picListRv).apply {
                            scrollToPosition(fragment.adapter.getItemCount() - 1)
                        }
                    }, fragment.requireView().findViewById<RecyclerView>(R.id.picListRv).itemAnimator?.addDuration?:300L)
                    fragment.updateSaveButtonAlpha()
                }
            })
    }
}

/*
 * Handles a tap on a two-text model. It logs which element was clicked, closes the photo edit
 * panel if it is shown, and opens a text input for the title or the content. OnTextInputResult
 * handles the answer.
 */
package com.calvelin.xcamera.puzzle

import android.os.Bundle
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel

internal class OnTextClickAction(val fragment: NewPuzzleFragment) : Function2<WorkReportTwoTextModel, Int, Unit> {

	override fun invoke(oldText: WorkReportTwoTextModel, type: Int) {
		val formData = fragment.viewModel.getFormData()
		if (formData != null) {
			// The click is logged as "text" for system templates or title taps (type 0) and as
			// "inputBox" otherwise. Nothing is logged when there is no form data.
			if (formData.isSystemTemplate() || type == 0) {
				fragment.onTemplateClicked("text")
			} else {
				fragment.onTemplateClicked("inputBox")
			}
		}

		if (fragment.photoEditPanel.isAdded) {
			fragment.photoEditPanel.dismissSheet()
		}
		val inputBundle = Bundle().apply {
			putInt("maxWord", 1060)
			// System models pass type 2 to the input screen, whatever type was tapped.
			if (oldText.isSystem) {
				putInt("type", 2)
			} else {
				putInt("type", type)
			}
			if (type == 0) {
				putString("text", oldText.titleText?.data ?: "")
				putInt("input_type", 0)
			} else {
				putString("text", oldText.contentText?.data ?: "")
				putInt("input_type", 1)
			}
		}
		TextInputFragment.show(
			fragment.childFragmentManager,
			R.id.workspaceRootContainer,
			inputBundle,
			OnTextInputResult(this, oldText)
		)
	}
}

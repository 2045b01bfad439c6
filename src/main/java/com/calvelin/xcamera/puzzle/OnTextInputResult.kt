/*
 * Writes the entered text into a two-text model, then syncs the view model and updates the save
 * button.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel

internal class OnTextInputResult(private val action: OnTextClickAction, private val oldText: WorkReportTwoTextModel) : Function2<String, Int, Unit> {

	override fun invoke(text: String, type: Int) {
		if (type == 0) {
			// Type 3 keeps both texts and replaces only one. Any other type switches: title input
			// on a type 2 model gives type 1 with that title and empty content.
			if (oldText.type == 3) {
				oldText.setTitleText(text)
			} else {
				oldText.type = 1
				oldText.setTitleText(text)
				oldText.setContentText("")
			}
		} else {
			if (oldText.type == 3) {
				oldText.setContentText(text)
			} else {
				oldText.type = 2
				oldText.setContentText(text)
				oldText.setTitleText("")
			}
		}
		action.fragment.viewModel.updateTextGroup(oldText)
		action.fragment.updateSaveButtonAlpha()
	}
}

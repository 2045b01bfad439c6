/*
 * Opens the picture-info editor for the media currently selected in the view model, prefilled with
 * its comment. It returns Unit when the editor opened and null when nothing was selected.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.R

internal class OnClickAnnotationAction(val fragment: NewPuzzleFragment) : Function0<Unit?> {

	override fun invoke(): Unit? {
		val selectedMediaData = fragment.viewModel.getMediaLive.value
		if (selectedMediaData != null) {
			PuzzleEditFragment.show(
				fragment, fragment.getString(R.string.pic_info),
				fragment.getString(R.string.input_pic_info),
				selectedMediaData.media.comment,
				530, AnnotationConsumer(selectedMediaData, fragment), true
			)
			return Unit
		}
		return null
	}
}

/*
 * Writes the entered text into the item's title and ignores type. If there is no title, the text
 * is dropped but the content still refreshes.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.puzzle.model.TextItem

internal class MediaTitleInputResult(private val action: MediaTitleInputAction, private val textItem: TextItem) : Function2<String, Int, Unit> {

	override fun invoke(text: String, type: Int) {
		textItem.title?.data = text
		action.fragment.viewModel.refreshContent()
	}
}

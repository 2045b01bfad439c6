/*
 * Opens a TextInputFragment for a TextItem's title, prefilled with the current title or an empty
 * string. The edited text comes back through a MediaTitleInputResult built from this action and
 * the item.
 */
package com.calvelin.xcamera.puzzle

import android.os.Bundle
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.TextItem

internal class MediaTitleInputAction(val fragment: NewPuzzleFragment) : Function1<TextItem, Unit> {

	override fun invoke(textItem: TextItem) {
		val inputBundle = Bundle().apply {
			putInt("maxWord", 1060)
			putInt("type", 0)
			putString("text", textItem.title?.data ?: "")
		}
		TextInputFragment.show(
			fragment.childFragmentManager,
			R.id.workspaceRootContainer,
			inputBundle,
			MediaTitleInputResult(this, textItem)
		)
	}
}

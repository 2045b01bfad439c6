/*
 * Closes the photo edit panel if it is shown and opens PuzzleSignFragment with the item's content
 * as "file_url" and its title. SignTextResult receives the result along with the given id and
 * index.
 */
package com.calvelin.xcamera.puzzle

import android.os.Bundle
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.Item

internal class SignButtonClickAction(val fragment: NewPuzzleFragment) : Function3<Item, String, Int, Unit> {

	override fun invoke(item: Item, id : String, index: Int) {
		if (fragment.photoEditPanel.isAdded) {
			fragment.photoEditPanel.dismissSheet()
		}
		PuzzleSignFragment.show(
			fragment.childFragmentManager,
			R.id.workspaceRootContainer,
			Bundle().apply {
				putString("file_url", item.content)
				putString("title", item.title)
			},
			SignTextResult(this, id, index)
		)
	}
}

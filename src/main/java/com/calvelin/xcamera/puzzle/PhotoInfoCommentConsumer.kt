/*
 * Receives the edited comment. While the fragment reports editing, the update is posted to
 * mainHandler as a PhotoInfoCommentRefresh, which also clears the editing media. Otherwise the
 * comment is stored and the row refreshed at once.
 */
package com.calvelin.xcamera.puzzle

import androidx.core.util.Consumer
import com.calvelin.xcamera.puzzle.model.MediaModel

internal class PhotoInfoCommentConsumer(val action: PhotoInfoClickAction, val model: MediaModel, val position: Int) : Consumer<String> {

	override fun accept(content: String?) {
		saveComment(content!!)
	}

	private fun saveComment(comment: String) {
		if (action.fragment.isEditing()) {
			action.fragment.mainHandler.post {
				PhotoInfoCommentRefresh(this, comment).invoke()
			}
		} else {
			model.media.comment = comment
			action.fragment.adapter.notifyItemChanged(position)
		}
	}
}

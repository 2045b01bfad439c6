/*
 * Posted work for a saved comment: it clears the editing media, stores the comment and redraws the
 * row at the consumer's position.
 */
package com.calvelin.xcamera.puzzle

internal class PhotoInfoCommentRefresh(private val receiver: PhotoInfoCommentConsumer, private val comment: String) : Function0<Unit> {

	override fun invoke() {
		receiver.action.fragment.viewModel.setEditingMedia(null)
		receiver.model.media.comment = comment
		receiver.action.fragment.adapter.notifyItemChanged(receiver.position)
	}
}

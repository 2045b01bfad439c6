/*
 * Handles a tap on a picture's info. If the photo edit panel is shown, it moves the edit highlight
 * to the tapped media, refreshes both rows and closes the panel. It then logs the click and opens
 * the picture-info editor, which PhotoInfoCommentConsumer answers.
 */
package com.calvelin.xcamera.puzzle

import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.MediaModel

internal class PhotoInfoClickAction(val fragment: NewPuzzleFragment) : Function2<MediaModel, Int, Unit> {

	override fun invoke(currentClickMedia: MediaModel, currentClickPosition: Int) {
		if (fragment.photoEditPanel.isAdded) {
			val currentEditMedia = fragment.viewModel.getMediaLive.value
			// If the tapped media is already the one being edited, the highlights stay as they are
			// and the panel just closes.
			if (currentEditMedia != currentClickMedia) {
				fragment.viewModel.setEditingMedia(currentClickMedia)
				currentEditMedia?.let {
					it.media.inEdit = false
					val listView = fragment.requireView().findViewById<RecyclerView>(R.id.picListRv)
					// Rows are refreshed by each model's own position. currentClickPosition goes
					// only to the comment consumer.
					listView.adapter?.notifyItemChanged(it.position)
				}
				currentClickMedia.media.inEdit = true
				val listView = fragment.requireView().findViewById<RecyclerView>(R.id.picListRv)
				listView.adapter?.notifyItemChanged(currentClickMedia.position)
			}

			fragment.photoEditPanel.dismissSheet()
		}
		val data = fragment.viewModel.getFormData()
		if (data != null) {
			fragment.viewModel.trackEditClick("picture", data.header.base_id, data.id, data.groupId)
		}

		fragment.onTemplateClicked("noteText")
		PuzzleEditFragment.show(
			fragment, fragment.getString(R.string.pic_info),
			fragment.getString(R.string.input_pic_info),
			currentClickMedia.media.comment,
			530, PhotoInfoCommentConsumer(this, currentClickMedia, currentClickPosition), true
		)

	}
}

/*
 * Writes a new comment into a media model and refreshes that item in the view model, but only when
 * the comment actually differs. While the fragment is editing, the work is posted to the main
 * handler and first clears the editing media.
 */
package com.calvelin.xcamera.puzzle

import androidx.core.util.Consumer
import com.calvelin.xcamera.puzzle.model.MediaModel

class AnnotationConsumer(private val model: MediaModel,
                         private val fragment: NewPuzzleFragment
) : Consumer<String> {
    override fun accept(content: String) {
        onCommentChanged(content)
    }

    fun onCommentChanged(content: String?) {
        if (fragment.isEditing()) {
            fragment.mainHandler.post {
                fragment.viewModel.setEditingMedia(null)
                if (model.media.comment != content) {
                    model.media.comment = content!!
                    fragment.viewModel.refreshContent(model)
                }
            }
        } else {
            if (model.media.comment != content) {
                model.media.comment = content!!
                fragment.viewModel.refreshContent(model)
            }
        }
    }
}

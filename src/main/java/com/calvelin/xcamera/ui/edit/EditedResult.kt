package com.calvelin.xcamera.ui.edit

/**
 * One photo of a batch watermark edit: the picked original and the edited file saved for it,
 * which a single edit of that photo replaces.
 */
class EditedResult(val originalPath: String, var editedPath: String) {
    /** Whether the photo was edited on its own after the batch. */
    var isEdited = false

    fun applySingleEdit(path: String) {
        editedPath = path
        isEdited = true
    }
}

/** The single edit of one batch photo was saved to editedPath. */
class SingleEditEvent(val editedPath: String)

/** The batch is done: its result page closes. */
class CloseBatchEvent

/** A photo picked for batch editing, in the order of the pick. */
class BatchEditMedia(val localMedia: com.luck.picture.lib.entity.LocalMedia?)

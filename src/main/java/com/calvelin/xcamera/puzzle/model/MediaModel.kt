/*
 * Pairs a Media with its ImageItem as a photo row for PuzzleAdapter.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter

class MediaModel(val media: Media, val mediaGroup: ImageItem) : WorkReportBaseModel() {
    var measureCommentHeight: Int = 0

    var row: Int = 0
    var column: Int = 0
    var position: Int = -1

    // The view type is fixed; assignments are ignored
    override var viewType: Int
        get() = PuzzleAdapter.VIEW_TYPE_PHOTO
        set(value) {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Media is compared by value but mediaGroup by reference, so equal media held in separate
        // ImageItem instances are unequal.
        if (other !is MediaModel || other.media != media || other.mediaGroup !== mediaGroup) return false

        return true
    }

    override fun hashCode(): Int {
        // Mirrors equals by using a value hash for media and an identity hash for mediaGroup.
        return 31 * media.hashCode() + System.identityHashCode(mediaGroup)
    }


}

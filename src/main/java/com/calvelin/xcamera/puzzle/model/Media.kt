/*
 * Describes one media item; as a data class, equals and hashCode use only the constructor values,
 * so aspectRatio and inEdit never affect them.
 */
package com.calvelin.xcamera.puzzle.model

data class Media(
        var comment: String,
        var mediaType: Int,
        var rotate: Int,
        var imageWidth: Int,
        var imageHeight: Int,
        var sourceType: Int = 2,
        var src: String = "",
) {
    var aspectRatio: Float = 3f / 4f
    /**
     * 是否正在编辑
     */
    var inEdit: Boolean = false

}

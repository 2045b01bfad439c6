package com.calvelin.xcamera.puzzle.model

class ImageItem(
    id: Int,
    var mediaLayout: Int = 1,
    var betterLayoutSwitch: Boolean,
    var media: List<Media>
) : BodyItem(id) {

    /**
     * mediaList has no default, so every copy must pass the media list explicitly.
     */
    fun copy(
        id: Int = this.id,
        mediaLayout: Int = this.mediaLayout,
        betterLayoutSwitch: Boolean = this.betterLayoutSwitch,
        mediaList: List<Media>
    ): ImageItem = ImageItem(id, mediaLayout, betterLayoutSwitch, mediaList)
}

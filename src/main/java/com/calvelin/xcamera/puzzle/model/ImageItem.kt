/*
 * Holds a body item's media list with a layout number and a layout switch, and copy rebuilds it
 * with a new list.
 */
package com.calvelin.xcamera.puzzle.model

class ImageItem(
    id: Int,
    var mediaLayout: Int = 1,
    var betterLayoutSwitch: Boolean,
    var media: MutableList<Media>
) : BodyItem(id) {

    /**
     * The media list has no default, so every copy call must pass one.
     */
    fun copy(
        id: Int = this.id,
        mediaLayout: Int = this.mediaLayout,
        betterLayoutSwitch: Boolean = this.betterLayoutSwitch,
        mediaList: MutableList<Media>
    ): ImageItem = ImageItem(id, mediaLayout, betterLayoutSwitch, mediaList)
}

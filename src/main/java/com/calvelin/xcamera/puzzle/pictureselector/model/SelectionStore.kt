package com.calvelin.xcamera.puzzle.pictureselector.model

/**
 * Lets a screen that clears the shared selection ask the media list on show to redraw its checks.
 * The list sets refreshSelection while it is attached.
 */
object SelectionStore {
    var refreshSelection: (() -> Unit)? = null
}

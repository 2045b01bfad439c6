/*
 * Section heading row; the adapter gives it a top padding that depends on its position.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

class ItemTitle(val title: String) : Item {
    override fun getItemType() = TYPE_TITLE
}

/*
 * Each search list row reports its view type as one of the TYPE_ constants.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

interface Item {
    fun getItemType(): Int
}

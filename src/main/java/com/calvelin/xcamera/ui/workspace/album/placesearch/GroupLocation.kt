/*
 * Holds a location's name, detail text and integer type, which ItemPlace extends.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

open class GroupLocation(
    val detail: String,
    val name: String,
    val type: Int,
)

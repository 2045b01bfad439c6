/*
 * View type ids shared by the Item classes and the adapter's view-type dispatch.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

const val TYPE_DATA: Int = 0
const val TYPE_TITLE: Int = 1
const val TYPE_MORE_DATA: Int = 2
const val TYPE_NO_SEARCH_RESULT = 3
const val TYPE_NO_MORE_DATA: Int = 4

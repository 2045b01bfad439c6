/*
 * One page of matching locations, plus the cursor for the next page.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

data class RelatedSites(
    val locations: List<GroupLocation>,
    val nextCursor: String
)

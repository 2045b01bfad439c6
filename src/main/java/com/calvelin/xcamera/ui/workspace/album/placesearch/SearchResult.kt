/*
 * Reply body holding an optional area match and an optional page of locations.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

import xhey.com.network.model.BaseResponseData

class SearchResult(
    val relatedSites: RelatedSites?,
    val zone: GroupLocation?,
) : BaseResponseData()

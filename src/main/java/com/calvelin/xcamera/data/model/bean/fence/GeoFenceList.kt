package com.calvelin.xcamera.data.model.bean.fence

import xhey.com.network.model.BaseResponseData

/**
 * The places (fences) where a team watermark may be used, as the server sends them.
 */
data class GeoFenceList(
    var fenceList: List<GeoFenceData>? = null
) : BaseResponseData()

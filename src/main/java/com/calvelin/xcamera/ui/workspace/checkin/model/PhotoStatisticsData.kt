/*
 * Holds a page of per-user hourly photo distributions, with maxPhotoNumber and a pageCond that
 * defaults to an empty string.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model

import xhey.com.network.model.BaseResponseData

class PhotoStatisticsData(
    val pageCond: String = "",
    val hourlyPhotoDistribution: MutableList<HourlyPhotoDistribution>,
    val maxPhotoNumber: Int
) : BaseResponseData()

/*
 * A BaseResponseData response with the total photo count, its difference from yesterday, and
 * per-hour counts.
 */
package com.calvelin.xcamera.data.model.bean.photodata

import xhey.com.network.model.BaseResponseData

data class PhotoStatistics(
    var totalPhotoCount: Int,
    var diffWithYesterday: Int,
    var photoCountPerPeriod: List<PhotoCountPerPeriodData>
) : BaseResponseData()

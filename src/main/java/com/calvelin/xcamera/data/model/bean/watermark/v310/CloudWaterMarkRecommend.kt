/*
 * Server response with recommended watermark items and the ID and name of the next category; every
 * field defaults to empty.
 */
package com.calvelin.xcamera.data.model.bean.watermark.v310

import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem

import xhey.com.network.model.BaseResponseData

data class CloudWaterMarkRecommend(
    var nextJumpID: String = "",
    var nextCategoryName: String = "",
    var list: List<WatermarkItem> = ArrayList()
) : BaseResponseData()

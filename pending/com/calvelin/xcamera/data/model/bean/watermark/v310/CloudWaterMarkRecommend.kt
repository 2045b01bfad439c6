package com.calvelin.xcamera.data.model.bean.watermark.v310

import com.calvelin.xcamera.data.model.bean.watermark.CloudWaterMark

import xhey.com.network.model.BaseResponseData

data class CloudWaterMarkRecommend(
    var nextJumpID: String = "",
    var nextCategoryName: String = "",
    var list: List<CloudWaterMark> = ArrayList()
) : BaseResponseData()

/*
 * Response page holding a required history list and a string nextCursor, both set at construction.
 */
package com.calvelin.xcamera.data.model.bean.watermark

import xhey.com.network.model.BaseResponseData

data class WaterMarkItemEditHistoryList(
    var nextCursor: String,
    var list: List<OneWatermarkHistory>
) : BaseResponseData()

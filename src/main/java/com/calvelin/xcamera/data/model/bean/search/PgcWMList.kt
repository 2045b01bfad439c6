/*
 * Response data pairing a list of watermark items with a next-cursor string, on the shared network
 * response base.
 */
package com.calvelin.xcamera.data.model.bean.search

import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import xhey.com.network.model.BaseResponseData

data class PgcWMList(
    val list: List<WatermarkItem>,
    val nextCursor: String
) : BaseResponseData()

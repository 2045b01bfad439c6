/*
 * Response data that combines category entries, watermark items and a next-cursor string, on the
 * network response base.
 */
package com.calvelin.xcamera.data.model.bean.search

import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import xhey.com.network.model.BaseResponseData

data class WMCategories(
    val categories: List<WMCategory>,
    val watermarks: List<WatermarkItem>,
    val nextCursor: String
) : BaseResponseData()

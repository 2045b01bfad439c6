/*
 * Carries a response's watermark search hits as a list of WatermarkItem.
 */
package com.calvelin.xcamera.data.model.bean.search

import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import xhey.com.network.model.BaseResponseData

class WMSearchResult(val list: List<WatermarkItem>) : BaseResponseData()

/*
 * Server response carrying a list of recommended watermark items.
 */
package com.calvelin.xcamera.data.model.bean.watermark

import java.util.ArrayList

import xhey.com.network.model.BaseResponseData

class RecommendWM(list : ArrayList<WatermarkItem>) : BaseResponseData() {

    val list = list
}

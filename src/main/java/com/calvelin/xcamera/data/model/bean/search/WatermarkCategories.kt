package com.calvelin.xcamera.data.model.bean.search

import xhey.com.network.model.BaseResponseData

/**
 * industryList purposeList 这2个list的模型都是Category
 */
data class WatermarkCategories(val industryList: List<Category>, val purposeList: List<Category>):
    BaseResponseData()

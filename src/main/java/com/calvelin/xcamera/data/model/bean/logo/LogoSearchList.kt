package com.calvelin.xcamera.data.model.bean.logo

import xhey.com.network.model.BaseResponseData

/**
 * One page of logo search results; lastPageCond is the cursor of the next page (empty at the end).
 */
class LogoSearchList(
    var logoItems: List<LogoItem> = ArrayList(),
    var lastPageCond: String? = "",
) : BaseResponseData()

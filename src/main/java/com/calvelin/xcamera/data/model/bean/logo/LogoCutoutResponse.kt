package com.calvelin.xcamera.data.model.bean.logo

import xhey.com.network.model.BaseResponseData

/**
 * The reply to a cutout request: the address of the logo with its background removed.
 */
class LogoCutoutResponse(
    var logoCutout: String = "",
) : BaseResponseData()

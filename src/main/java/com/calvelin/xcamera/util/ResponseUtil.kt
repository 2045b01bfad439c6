package com.calvelin.xcamera.util

import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * Tells whether a server reply succeeded.
 */
object ResponseUtil {

    /**
     * True when the reply came with code 200 and, if its payload is a BaseResponseData, status 0.
     */
    @JvmStatic
    fun isSuccess(response: BaseResponse<*>?): Boolean {
        if (!BaseResponse.isOk(response)) return false
        val data = response!!.data
        return data !is BaseResponseData || BaseResponseData.isOk(data)
    }
}

/*
 * Holds a WeChat login result: status, profile fields and a token, as BaseResponseData.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

data class WechatLoginResponse(val loginStatus: Int, var nickname: String, var headimgurl: String, var userID: String, var sex: Int, var mobile: String, val token: String) : BaseResponseData() {
    /**
     * Only 1 and 2 map to labels; any other value gives NotKnown.
     */
    fun sexString(): String = if (sex == 1) "Male" else if (sex == 2) "Female" else "NotKnown"
}

/*
 * Holds a user's nickname, avatar URL, mobile number and WeChat ID, as a BaseResponseData
 * subclass.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

/**
 * terminalID and serviceID default to the string "0" when omitted. The other four fields are
 * required.
 */
data class UserInfo(var nickname: String,
                    var headimgurl: String,
                    var mobile: String,
                    var wechatID: String,
                    var terminalID: String = "0",
                    var serviceID: String = "0") : BaseResponseData()

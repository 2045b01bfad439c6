/*
 * WeChat Pay order fields sent by the server, which WechatPayParam.toPayReq copies one to one into
 * a PayReq. The package field is backquoted because package is a Kotlin keyword.
 */
package com.calvelin.xcamera.business.model

class WeChatOrderInfo(
        val prepayId: String,
        val partnerid: String,
        val `package`: String,
        val noncestr: String,
        val timestamp: String,
        val sign: String
) {


    override fun toString(): String {
        return "WeChatOrderInfo(prepayId='$prepayId', partnerid='$partnerid', `package`='${`package`}', noncestr='$noncestr', timestamp='$timestamp', sign='$sign')"
    }

}

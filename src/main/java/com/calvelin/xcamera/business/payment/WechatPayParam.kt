/*
 * Carries WeChat order info and converts it into the PayReq that WechatPayment sends through the
 * WeChat API.
 */
package com.calvelin.xcamera.business.payment

import com.tencent.mm.opensdk.modelpay.PayReq
import com.calvelin.xcamera.business.model.WeChatOrderInfo

class WechatPayParam(val orderInfo: WeChatOrderInfo) : PaymentParam {

    fun toPayReq(): PayReq {
        val req = PayReq()
        // Uses the same app id literal as the createWXAPI call in WechatPayment.
        req.appId = "YOUR_WECHAT_APP_ID"
        req.prepayId = orderInfo.prepayId
        req.partnerId = orderInfo.partnerid
        req.packageValue = orderInfo.`package`
        req.nonceStr = orderInfo.noncestr
        req.timeStamp = orderInfo.timestamp
        req.sign = orderInfo.sign
        return req
    }

    override fun toString(): String {
        return "WechatPayParam(orderInfo=$orderInfo)"
    }

}

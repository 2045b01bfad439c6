/*
 * Common type for platform payment input. The Factory wraps WeChat order info as a WechatPayParam,
 * and turns Alipay order info into an AlipayParam that keeps only its requestBody.
 */
package com.calvelin.xcamera.business.payment

import com.calvelin.xcamera.business.model.AlipayOrderInfo
import com.calvelin.xcamera.business.model.WeChatOrderInfo

interface PaymentParam {

    companion object Factory {
        fun fromWechat(wechatOrderInfo: WeChatOrderInfo): PaymentParam {
            return WechatPayParam(wechatOrderInfo)
        }

        fun fromAlipay(alipayOrderInfo: AlipayOrderInfo): PaymentParam {
            return AlipayParam(alipayOrderInfo.requestBody)
        }
    }

}

/*
 * Server response for a created order, giving its number, type, payment mode, goods id and any
 * WeChat or Alipay payment details.
 */
package com.calvelin.xcamera.business.model

import com.calvelin.xcamera.business.PaymentMode
import xhey.com.network.model.BaseResponseData

class OrderInfo : BaseResponseData() {

    var orderNo = ""
    var orderType = 1
    var payment: PaymentMode? = null
    var goodsId: String? = null
    var wechat: WeChatOrderInfo? = null
    var alipay: AlipayOrderInfo? = null

}

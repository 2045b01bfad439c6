/*
 * Payment channels, each with a display name from toString and a numeric channel code.
 */
package com.calvelin.xcamera.business

enum class PaymentMode(private val model: String, val channel: Int) {
    Alipay("Alipay",1),WechatPay("WechatPay",2);

    override fun toString(): String {
        return model
    }
}

/*
 * Wraps the Alipay order string that AlipayPayment passes to payV2.
 */
package com.calvelin.xcamera.business.payment

class AlipayParam(internal val orderInfo: String) : PaymentParam {
    override fun toString(): String {
        return "AlipayParam(orderInfo='$orderInfo')"
    }
}

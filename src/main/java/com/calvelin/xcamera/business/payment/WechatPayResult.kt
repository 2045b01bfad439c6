/*
 * Turns a WeChat SDK response into a PaymentResult. A suspended flag overrides the response code
 * for the result type.
 */
package com.calvelin.xcamera.business.payment

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.calvelin.xcamera.business.PaymentMode
import com.calvelin.xcamera.business.model.PaymentResult

class WechatPayResult(private val response: BaseResp, private val suspended: Boolean) : PaymentResult {

    init {
        if (response is PayResp) {
        }
    }


    override fun platform(): PaymentMode {
        return PaymentMode.WechatPay
    }

    override fun getResultType(): Int {
        // A suspended result reports RESULT_TYPE_SUSPEND whatever errCode says, yet isSuccessful
        // still reads errCode.
        if (suspended) {
            return PaymentResult.RESULT_TYPE_SUSPEND
        }
        // errCode 0 maps to success, -2 to cancel, and anything else to fail.
        return when (response.errCode) {
            0 -> PaymentResult.RESULT_TYPE_SUCCESS
            -2 -> PaymentResult.RESULT_TYPE_CANCEL
            else -> PaymentResult.RESULT_TYPE_FAIL
        }

    }

    override fun isSuccessful(): Boolean {
        return response.errCode == 0
    }

}

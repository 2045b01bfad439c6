/*
 * Runs an Alipay payment through PayTask.payV2, which returns its result map directly, and wraps
 * that map in an AlipayResult.
 */
package com.calvelin.xcamera.business.payment

import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.calvelin.xcamera.business.PaymentMode
import com.calvelin.xcamera.business.model.PaymentResult

class AlipayPayment(private val paymentParam: PaymentParam) : Payment {

    private val tag = "AlipayPayment"


    override fun pay(activity: FragmentActivity): PaymentResult {
        // This smart cast throws ClassCastException for any parameter that is not an AlipayParam.
        paymentParam as AlipayParam
        val alipay = PayTask(activity)
        alipay.dismissLoading()
        val result = alipay.payV2(paymentParam.orderInfo, true)
        // A null map becomes a generic Alipay failure.
        return if (result != null) AlipayResult(result) else PaymentResult.failure(PaymentMode.Alipay)
    }

}

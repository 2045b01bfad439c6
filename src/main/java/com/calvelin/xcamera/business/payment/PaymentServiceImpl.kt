/*
 * Starts a platform payment and holds it as current only while its blocking pay call runs. A new
 * payment is refused while one is held.
 */
package com.calvelin.xcamera.business.payment

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.business.model.PaymentResult

class PaymentServiceImpl : PaymentService {

    private val tag = "PaymentService"

    private var currentPayment: Payment? = null

    override fun pay(activity: FragmentActivity, type: Int, param: PaymentParam): PaymentResult {

        // A second pay call during a running one throws instead of waiting in a queue.
        if (currentPayment != null) {
            throw Throwable("还有未完的支付，不能继续支付")
        }

        // Only type 1 selects Alipay. Any other value, for example 0 or 2, selects WeChat.
        currentPayment = when (type) {
            1 -> AlipayPayment(param)
            else -> WechatPayment(param)
        }

        // The finally block clears current even when pay throws, for example when it is
        // interrupted, so later payments are not refused.
        try {
            return currentPayment!!.pay(activity)
        } finally {
            Logger.instance.logDebug(tag, "payment end, remove current payment")
            currentPayment = null
        }

    }

    /**
     * Null whenever no pay call is running.
     */
    override fun getCurrentPayment() = currentPayment

}

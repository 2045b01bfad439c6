/*
 * Turns WeChat's asynchronous pay callback into a blocking call. pay sends the PayReq, then parks
 * the calling thread on a lock condition until onResponse stores a result and wakes it. If a
 * continuation is pending, onResponse resumes it instead of signalling. The result is never
 * cleared, so each instance holds a single outcome.
 */
package com.calvelin.xcamera.business.payment

import androidx.fragment.app.FragmentActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.business.PaymentMode
import com.calvelin.xcamera.business.model.PaymentResult
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class WechatPayment(val paymentParam: PaymentParam) : Payment {

    private val tag = "WechatPayment"

    /**
     * Set by onResponse, or by pay when the send fails. Once it is non-null, waiting ends.
     */
    private var result: PaymentResult? = null

    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    private var callback: Continuation<PaymentResult>? = null


    // Blocks the calling thread until onResponse signals the condition.
    @Throws(InterruptedException::class)
    private fun awaitResponse() {
        lock.withLock {
            // Looping on result covers spurious wakeups, and also a response that arrives before
            // the wait begins.
            while (result == null) {
                condition.await()
            }
        }
    }

    fun isAwaiting(): Boolean {
        lock.withLock {
            // hasWaiters requires holding the lock. It is true while pay is parked in
            // awaitResponse.
            return lock.hasWaiters(condition)
        }
    }

    fun onResponse(resp: BaseResp?, suspended: Boolean = false) {
        // A null response becomes a generic WeChat failure.
        result = if (resp != null) WechatPayResult(resp, suspended) else PaymentResult.failure(PaymentMode.WechatPay)

        // A pending continuation takes the result and is cleared, and in that case the condition
        // is never signalled.
        callback?.let {
            it.resume(result!!)
            callback = null
            return
        }

        lock.withLock {
            // Condition.signal must be called while holding the lock.
            condition.signal()
        }

    }

    @Throws(InterruptedException::class)
    override fun pay(activity: FragmentActivity): PaymentResult {
        paymentParam as WechatPayParam

        Logger.instance.logDebug(tag, "wechat pay")

        val wechatApi = WXAPIFactory.createWXAPI(AppContext.context, "YOUR_WECHAT_APP_ID", false)
        val active = wechatApi.sendReq(paymentParam.toPayReq())

        if (active) {
            Logger.instance.logDebug(tag, "wechat pay await")
            // Skips waiting if onResponse has already stored a result.
            if (result == null) {
                awaitResponse()
            }
            Logger.instance.logDebug(tag, "wechat pay signal")
        } else {
            Logger.instance.logDebug(tag, "调用微信支付失败，查看logcat，过滤MicroMsg")
            // When the send fails, a failure is recorded instead of waiting for a response.
            result = PaymentResult.failure(PaymentMode.WechatPay)
        }

        return result!!
    }
}

/*
 * Common view of a payment outcome: the platform it came from, a RESULT_TYPE_ code and a success
 * flag. The companion's failure() builds a fixed failed result for one platform. Both the Alipay
 * and the WeChat payment return that result when they get no usable response.
 */
package com.calvelin.xcamera.business.model

import com.calvelin.xcamera.business.PaymentMode

interface PaymentResult {

    companion object {
        const val RESULT_TYPE_UNKNOWN = 0
        const val RESULT_TYPE_SUCCESS = 1
        const val RESULT_TYPE_FAIL = -1
        const val RESULT_TYPE_CANCEL = -2
        const val RESULT_TYPE_SUSPEND = -3

        fun failure(paymentMode: PaymentMode): PaymentResult {
            return FailureResult(paymentMode)
        }
    }

    fun platform(): PaymentMode

    fun isSuccessful(): Boolean

    /**
     * Reports RESULT_TYPE_FAIL and isSuccessful false, whatever happened.
     */
    private class FailureResult(private val paymentMode: PaymentMode) : PaymentResult {

        override fun platform(): PaymentMode {
            return paymentMode
        }

        override fun getResultType(): Int {
            return RESULT_TYPE_FAIL
        }

        override fun isSuccessful(): Boolean {
            return false
        }
    }

    fun getResultType(): Int

}

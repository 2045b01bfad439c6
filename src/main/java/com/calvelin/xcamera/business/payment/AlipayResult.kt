/*
 * Reads the map returned by payV2. The constructor picks out the resultStatus, result and memo
 * entries. Both the result type and the success flag are then worked out from resultStatus alone.
 */
package com.calvelin.xcamera.business.payment

import android.text.TextUtils
import com.calvelin.xcamera.business.PaymentMode
import com.calvelin.xcamera.business.model.PaymentResult
import com.calvelin.xcamera.business.model.PaymentResult.Companion.RESULT_TYPE_FAIL
import com.calvelin.xcamera.business.model.PaymentResult.Companion.RESULT_TYPE_SUCCESS
import com.calvelin.xcamera.business.model.PaymentResult.Companion.RESULT_TYPE_UNKNOWN

class AlipayResult(private val rawResult: Map<String, String>) : PaymentResult {

    private var resultStatus: String = ""
    private var result: String = ""
    private var memo: String = ""

    /**
     * Unrelated keys are ignored, and a missing key or a null value leaves that field as the empty
     * string.
     */
    init {
        for (key in rawResult.keys) {

            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult[key] ?: ""

            } else if (TextUtils.equals(key, "result")) {

                result = rawResult[key] ?: ""

            } else if (TextUtils.equals(key, "memo")) {

                memo = rawResult[key] ?: ""
            }

        }
    }


    override fun platform() = PaymentMode.Alipay

    override fun getResultType() : Int {
        // For example, "9000" gives success, while "8000", "6004" and "6001" give unknown. Any
        // other status, including an absent one, gives fail.
        return when (resultStatus) {
            "8000" -> RESULT_TYPE_UNKNOWN
            "9000" -> RESULT_TYPE_SUCCESS
            "6004" -> RESULT_TYPE_UNKNOWN
            "6001" -> RESULT_TYPE_UNKNOWN
            else -> RESULT_TYPE_FAIL
        }
    }

    /**
     * Only "9000" counts, the same single code that getResultType maps to success.
     */
    override fun isSuccessful() = resultStatus == "9000"


    companion object
}

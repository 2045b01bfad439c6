/*
 * Carries the goods, payment mode, user, optional group, host activity, coroutine scope and a
 * source detail string needed to start one payment.
 */
package com.calvelin.xcamera.business.model

import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.business.PaymentMode
import kotlinx.coroutines.CoroutineScope

class PaymentParam(
    val goodsId: String,
    val paymentMode: PaymentMode,
    val groupId: String?,
    val userID: String,
    val activity: FragmentActivity,
    val scope: CoroutineScope,
    val sourceDetail: String,
)

/*
 * Service module that starts a payment for a platform code and exposes whichever payment is in
 * progress.
 */
package com.calvelin.xcamera.business.payment

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceModule
import com.calvelin.xcamera.business.model.PaymentResult

interface PaymentService : ServiceModule {

    fun pay(activity: FragmentActivity, platform: Int, paymentParam: PaymentParam): PaymentResult

    fun getCurrentPayment(): Payment?

}

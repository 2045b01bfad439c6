/*
 * One platform's payment step. Its pay call may block the calling thread and can be interrupted.
 */
package com.calvelin.xcamera.business.payment

import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.business.model.PaymentResult

interface Payment {

    @Throws(InterruptedException::class)
    fun pay(activity: FragmentActivity): PaymentResult

}

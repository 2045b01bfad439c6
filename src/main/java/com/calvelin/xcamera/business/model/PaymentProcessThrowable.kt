/*
 * Error raised in a payment flow. Its type field holds one of the TYPE_ codes 0 through 6, and it
 * carries a required message and an optional underlying cause.
 */
package com.calvelin.xcamera.business.model

class PaymentProcessThrowable(val type: Int,
                              override val message: String, override val cause: Throwable? = null) : Throwable(message, cause) {
    companion object {

        const val TYPE_ORDER_CREATE_FAILED = 0
        const val TYPE_PAYMENT_NOT_COMPLETED = 1
        const val TYPE_QUERY_ORDER_FAILED = 2
        const val TYPE_ILLEGAL_GOODS_ID = 3
        const val TYPE_PAYMENT_SUSPEND = 4
        const val TYPE_ALREADY_CONTRACT = 5
        const val TYPE_PAYMENT_PLATFORM_NOT_INSTALLED = 6

    }
}

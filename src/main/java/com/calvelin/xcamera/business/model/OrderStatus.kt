/*
 * Server response holding an order's payStatus, which is meant to be one of the STATUS_ codes 0
 * through 7 declared in the companion.
 */
package com.calvelin.xcamera.business.model

import xhey.com.network.model.BaseResponseData

class OrderStatus : BaseResponseData() {

    companion object {
        const val STATUS_UNDEFINED = 0
        const val STATUS_UNPAID = 1
        const val STATUS_PAYMENT_SUCCESSFUL = 2
        const val STATUS_PAYMENT_FAILED = 3
        const val STATUS_REFUNDING = 4
        const val STATUS_REFUND_SUCCESSFUL = 5
        const val STATUS_REFUND_FAILED = 6
        const val STATUS_ORDER_CLOSED = 7
    }

    /**
     * If the response leaves this field unset, it stays STATUS_UNPAID rather than
     * STATUS_UNDEFINED.
     */
    var payStatus: Int = STATUS_UNPAID

}

/*
 * Runs one purchase from start to finish: it checks the request, creates an order on the server,
 * hands the returned WeChat or Alipay data to PaymentService, then polls the server for the
 * order's final state. perform drives the steps in order: validateOrderRequest, createOrder, pay,
 * and then queryOrderStatus when the result calls for it. pendingOrders is shared state. perform
 * adds an order just before paying and removes it on most outcomes, and findOrderByPrepayId looks
 * orders up by WeChat prepay id. Failures are reported as PaymentProcessThrowable, with a numeric
 * type that sorts the cause.
 */
package com.calvelin.xcamera.business

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.business.model.OrderInfo
import com.calvelin.xcamera.business.model.OrderStatus
import com.calvelin.xcamera.business.model.PaymentProcessThrowable
import com.calvelin.xcamera.business.model.PaymentResult
import com.calvelin.xcamera.business.payment.PaymentParam
import com.calvelin.xcamera.business.payment.PaymentService
import com.calvelin.xcamera.business.payment.WechatPayParam
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.util.ShareHelper
import com.calvelin.xcamera.util.removeFirstMatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import xhey.com.network.model.BaseResponseData

/**
 * 订单管理，创建订单，查询订单，支付订单
 */
object OrderService {

    private val TAG = "OrderService"

    /**
     * Holds orders from the moment payment starts until perform settles the result. An order whose
     * result type is -3 stays in the set.
     */
    private val pendingOrders = HashSet<OrderInfo>()

    /**
     * Looks in pendingOrders for an order whose WeChat prepayId equals the given id, using
     * removeFirstMatch. Alipay orders have no wechat data, so they never match.
     */
    fun findOrderByPrepayId(prepayId: String): OrderInfo? {
        return pendingOrders.removeFirstMatch { it.wechat?.prepayId == prepayId }
    }

    suspend fun perform(
        activity: FragmentActivity,
        goodsId: String,
        mode: PaymentMode,
    ): OrderStatus {
        // Runs before any network call, so an empty goodsId or a missing WeChat app fails without
        // creating a server order.
        validateOrderRequest(goodsId, mode)

        Logger.d(TAG, "create order")
        val order = createOrder(goodsId, mode)

        Logger.d(TAG, "pay order")
        // Picks the payment data for the chosen mode. If the server left that field null, the call
        // fails with type 0 and the order is never added to pendingOrders.
        val orderParam: PaymentParam = if (mode == PaymentMode.WechatPay) {
            order.wechat?.let { wechat ->
                PaymentParam.fromWechat(wechat)
            } ?: throw PaymentProcessThrowable(0, "创建订单失败，因返回的微信支付信息为null")
        } else {
            order.alipay?.let { alipay ->
                PaymentParam.fromAlipay(alipay)
            } ?: throw PaymentProcessThrowable(0, "创建订单失败，因返回的支付宝支付信息为null")
        }

        // The order is added before pay suspends, so findOrderByPrepayId can find it while payment
        // is still in progress.
        pendingOrders.add(order)
        val result = pay(activity, orderParam)

        // Result type -3 is the only branch that leaves the order in pendingOrders. Types 0 and 1
        // both lead to a server status query, -2 means the user cancelled, and any other value is
        // a failure.
        if (result.getResultType() == -3) {
            try {
                // Any polling error is rethrown as type 4, which marks it as not to be shown to
                // the user.
                return queryOrderStatus(order.orderNo)
            } catch (e: PaymentProcessThrowable) {
                //等状态的时候发生错误，退出并不提示用户
                throw PaymentProcessThrowable(
                    4,
                    "查询订单失败，但是此订单还有可能成功支付，不提示用户"
                )
            }
        } else if (result.getResultType() == -2) {
            //user canceled payment
            pendingOrders.remove(order)

            throw PaymentProcessThrowable(
                1,
                "用户取消了支付"
            )
        } else if (result.getResultType() == 0) {
            //支付状态未知的时候，读取订单状态
            pendingOrders.remove(order)

            Logger.d(TAG, "pay result unknown, query order status")
            return queryOrderStatus(order.orderNo)
        } else if (result.getResultType() == 1) {
            // Even a success result is confirmed by polling, so the returned OrderStatus always
            // comes from the server.
            pendingOrders.remove(order)

            Logger.d(TAG, "pay success, query order status")
            return queryOrderStatus(order.orderNo)
        } else {
            pendingOrders.remove(order)

            throw PaymentProcessThrowable(
                1,
                "支付失败"
            )
        }
    }

    private fun validateOrderRequest(
        goodsId: String,
        mode: PaymentMode,
    ) {
        // Type 3 marks an invalid goods id, and type 6 marks WeChat not installed.
        if (goodsId.isEmpty()) {
            Logger.logVerbose(TAG, "goodsId is empty")
            throw PaymentProcessThrowable(
                3,
                "商品id不合法"
            )
        }

        if (mode == PaymentMode.WechatPay && !ShareHelper.isWeChatInstalled()) {
            Logger.logVerbose(TAG, "wechat not installed")
            throw PaymentProcessThrowable(
                6,
                "wechat not installed"
            )
        }
    }

    private val networkService = NetWorkServiceImplKt()

    /**
     * throws PaymentProcessThrowable
     */
    suspend fun createOrder(goodsId: String, mode: PaymentMode): OrderInfo {
        // Runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                Logger.d(TAG, "create order,goodsId:$goodsId")

                val response = networkService.createOrder(
                    goodsId,
                    mode.channel,
                    System.currentTimeMillis()
                )

                if (!BaseResponseData.isOk(response.data)) {
                    Logger.d(TAG, "create order failed")

                    // Server status 7 maps to type 5, and every other non-OK status maps to type
                    // 0. For example, status 7 becomes type 5, and the catch below keeps that 5.
                    throw PaymentProcessThrowable(
                        if (response.data.status == 7)
                            5
                        else
                            0,
                        "接口返回创建订单失败, response.data.status:${response.data?.status},message:${response.data?.msg}"
                    )
                }

                Logger.d(TAG, "create order success")

                return@withContext response.data
            } catch (e: Throwable) {
                Logger.e(TAG, "create order failed", e)

                // Wraps every error. An existing PaymentProcessThrowable keeps its type, and any
                // other exception becomes type 0.
                throw PaymentProcessThrowable(
                    if (e is PaymentProcessThrowable) e.type else 0,
                    "创建订单失败",
                    e
                )
            }
        }
    }

    suspend fun pay(activity: FragmentActivity, paymentParam: PaymentParam): PaymentResult {
        return withContext(Dispatchers.Default) {
            // Any parameter that is not a WechatPayParam is treated as Alipay.
            val mode =
                if (paymentParam is WechatPayParam) PaymentMode.WechatPay else PaymentMode.Alipay

            Logger.d(TAG, "pay the order, payment_channel:${mode.name}, paymentParam:${paymentParam}")

            ServiceLocator.getInstance(PaymentService::class.java).pay(activity, mode.channel, paymentParam)
        }
    }

    /**
     * throws PaymentProcessThrowable
     */
    suspend fun queryOrderStatus(orderNo: String): OrderStatus {
        // The whole polling loop is limited to 5000 ms. Responses without code 200 are retried at
        // once, with no delay.
        return withTimeout(5000L) {
            withContext(Dispatchers.IO) {
                try {
                    while (true) {
                        Logger.d(TAG, "query order status begin")

                        val response = networkService.queryOrderStatus(orderNo)
                        // Polling stops only when the response is OK and payStatus is greater than
                        // 1. For example, payStatus 1 keeps the loop going, and payStatus 2 is
                        // returned.
                        if (response.code != 200) {
                            continue
                        }

                        // keep polling until payStatus > 1
                        if (BaseResponseData.isOk(response.data) && response.data.payStatus > 1) {
                            Logger.d(TAG, "got order status:${response.data.payStatus}")
                            return@withContext (response.data)
                        }
                    }
                    throw IllegalStateException()
                } catch (e: Throwable) {
                    // Any error raised while polling becomes type 2.
                    throw PaymentProcessThrowable(
                        2,
                        "轮询订单状态时发生错误",
                        e
                    )
                }
            }
        }
    }
}

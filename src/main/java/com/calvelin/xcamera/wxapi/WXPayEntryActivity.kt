/*
 * Receives the WeChat SDK's callbacks for a payment and sends each pay result either to the in-app
 * payment that is waiting for it or to an order lookup. onCreate passes the launching intent to
 * the WeChat API with this activity as the handler. onResp compares the result's prepayId with the
 * current WechatPayment from PaymentService. If they match and that payment is awaiting, the
 * result is handed over directly. Otherwise a lambda finds the stored order by prepayId, queries
 * its status and the user's VIP info, shows a toast, and finishes the activity.
 */
package com.calvelin.xcamera.wxapi

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.business.OrderService
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.business.payment.PaymentService
import com.calvelin.xcamera.business.payment.WechatPayParam
import com.calvelin.xcamera.business.payment.WechatPayment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.showBlackToast
import xhey.com.network.model.BaseResponseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WXPayEntryActivity : FragmentActivity(), IWXAPIEventHandler {
    private val tag = "WXPayEntryActivity"

    /**
     * Created lazily on first use in the order-lookup path and reused afterwards, which is why
     * isInitialized is checked before building it.
     */
    private lateinit var loadingDialog: LoadingDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(tag, "onCreate()")
        super.onCreate(savedInstanceState)

        val wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        try {
            // handleIntent invokes onReq or onResp on this handler depending on the intent's
            // content.
            wxAPI?.handleIntent(intent, this)
        } catch (e: Exception) {
            val currentPayment = ServiceLocator.getInstance(PaymentService::class.java).getCurrentPayment()
            // If handling throws, a current WechatPayment is given a null response. When
            // currentPayment is null, the cast yields null and the safe call does nothing. A
            // payment of another type is left alone, but the activity still finishes.
            if (currentPayment == null || currentPayment is WechatPayment) {
                val wechatPayment = currentPayment as WechatPayment?
                wechatPayment?.onResponse(null)
            }
            finish()
        }
    }

    override fun onStart() {
        Logger.d(tag, "onStart()")
        super.onStart()
    }

    override fun onResume() {
        Logger.d(tag, "onResume()")
        super.onResume()
    }

    override fun onReq(req: BaseReq?) {
        Logger.d(tag, "onReq()")
    }

    /**
     * Responses that are not PayResp are ignored, and this method does not finish the activity for
     * them.
     */
    override fun onResp(resp: BaseResp?) {
        if (resp is PayResp) {
            Logger.d(tag, "on wechat pay response:$resp")

            val currentPayment = ServiceLocator.getInstance(PaymentService::class.java).getCurrentPayment()

            // Fallback when the response doesn't belong to the awaiting payment: look up the order and query its status
            val onPendingOrderPaid: () -> Unit = lambda@{
                Logger.d(tag, "on pending order result")
                // WeChat uses errCode 0 for success. Any other code, such as a cancel, finishes
                // without querying an order.
                if (resp.errCode != 0) {
                    Logger.d(tag, "not success, finish")
                    finish()
                    return@lambda
                }
                Logger.d(tag, "pay success")
                val pendingOrder = OrderService.findOrderByPrepayId(resp.prepayId)
                if (pendingOrder != null) {
                    Logger.d(tag, "has order info")
                    // The query is tied to this activity's lifecycle. The finally block finishes
                    // the activity even when the query throws, but in that case dismiss is
                    // skipped.
                    lifecycleScope.launch {
                        try {
                            if (!::loadingDialog.isInitialized) {
                                loadingDialog = LoadingDialogFragment(false)
                            }
                            loadingDialog.show(this@WXPayEntryActivity)
                            Logger.d(tag, "show loading")
                            val order = OrderService.queryOrderStatus(pendingOrder.orderNo)
                            // The VIP info is refreshed before the toast, so getVipType in the
                            // logged event reflects the new purchase.
                            withContext(Dispatchers.IO) {
                                PersonalVipHelper.queryUserVipInfoSync(WorkGroupManager.getInstance().userId)
                            }
                            withContext(Dispatchers.Main) {
                                // Success requires both an OK response and a payStatus of 2. Any
                                // other status shows the failure toast.
                                if (BaseResponseData.isOk(order) && order.payStatus == 2) {
                                    Logger.logEvent("show_purchase_vip_suc", JsonHelper.JsonBuilder().put("vipType", PersonalVipHelper.getVipType()).json)
                                    this@WXPayEntryActivity.showBlackToast("购买成功")
                                } else {
                                    this@WXPayEntryActivity.showBlackToast("购买失败")
                                }
                            }
                            loadingDialog.dismiss()
                        } catch (e: Throwable) {
                            Logger.d(tag, "on pending order result", e)
                        } finally {
                            Logger.d(tag, "finish")
                            finish()
                        }
                    }
                } else {
                    Logger.d(tag, "no order info, finish")
                    finish()
                }
            }

            // A direct hand-off needs all three conditions: a WechatPayment, a matching prepayId,
            // and an awaiting payment. For example, a result with a different prepayId takes the
            // order-lookup path even though a WechatPayment exists.
            if (currentPayment is WechatPayment) {
                Logger.d(tag, "has current payment")
                // This cast assumes a WechatPayment always holds a WechatPayParam. Any other
                // parameter type throws here.
                val wechatParam = currentPayment.paymentParam as WechatPayParam
                if (wechatParam.orderInfo.prepayId == resp.prepayId) {
                    if (currentPayment.isAwaiting()) {
                        Logger.d(tag, "payment result is ${resp.errCode}")
                        currentPayment.onResponse(resp)
                        finish()
                        return
                    }
                }
                Logger.d(tag, "no payment")
                onPendingOrderPaid()
            } else {
                Logger.d(tag, "no current payment")
                onPendingOrderPaid()
            }
        }
    }
}

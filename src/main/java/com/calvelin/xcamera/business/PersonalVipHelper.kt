/*
 * Caches the signed-in user's VIP status, fetched from the network service and stored as JSON in
 * private shared preferences, and runs VIP purchases. Once register has added the activity
 * callbacks, each activity creation re-queries when the cache is missing, the last query failed or
 * the day has changed, and each resume clears the cache if the user id has become empty since.
 * joinVip shows a payment fragment, performs the order, refreshes VIP info and reports the outcome
 * on the main thread. vipInfo, lastQueryDate, queryFailed and wechatPaymentPending are shared
 * between IO coroutines and the main thread.
 */
package com.calvelin.xcamera.business

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope

import com.google.gson.Gson
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.business.model.PaymentProcessThrowable
import com.calvelin.xcamera.business.model.VipInfo
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.showBlackToast

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

object PersonalVipHelper {
    enum class VipByFrom {
        INIT_FROM,
        SELF_WATERMARK_FROM,
        GROUP_WATERMARK_FROM,
        PUZZLE_SELF_FROM,
        PUZZLE_GROUP_FROM
    }

    private val TAG = "PersonalVipHelper"

    private val networkService = NetWorkServiceImplKt()
    private val prefs = AppContext.context.getSharedPreferences("VipInfo", Context.MODE_PRIVATE)
    /**
     * Null means nothing has been loaded yet; isVip fills it lazily from preferences, and the
     * activity callback uses null as a reason to query the server.
     */
    private var vipInfo: VipInfo? = null
    private val vipInfoKey = "vip_info"

    /**
     * Formatted date of the last successful query, empty at start and after clear; it is compared
     * as a string with today's formatted date to decide on a daily re-query.
     */
    private var lastQueryDate = ""

    /**
     * Written from IO coroutines and read on the main thread in onActivityCreated, hence volatile.
     */
    @Volatile
    private var queryFailed = false

    //来源分类
    var vipFrom = VipByFrom.INIT_FROM

    /**
     * All three must hold: info not expired, flagged VIP, and a non-empty user id. For example,
     * cached VIP info that is still valid still yields false once the user id is empty.
     */
    val isVip: Boolean
        get() {
            if (vipInfo == null) loadVipInfo()
            return !isExpired && vipInfo?.isVip == true && WorkGroupManager.getInstance().userId.isNotEmpty()
        }

    fun getVipType(): String = vipInfo?.vipType ?: ""

    fun isSelfFrom(): Boolean = vipFrom === VipByFrom.SELF_WATERMARK_FROM || vipFrom === VipByFrom.PUZZLE_SELF_FROM

    /**
     * Missing info counts as expired, so isVip is false before anything is loaded.
     */
    private val isExpired: Boolean
        get() = vipInfo?.expired() ?: true

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(VipLifecycleCallbacks())
    }

    /**
     * Launched on GlobalScope, so it is not tied to any screen; callers see the result only
     * through the shared state.
     */
    fun queryUserVipInfo(userId: String) {
        GlobalScope.launch(Dispatchers.IO) { queryUserVipInfoSync(userId) }
    }

    /**
     * On success it replaces the cache, stamps today's date, persists it and clears the failure
     * flag; on a bad response or exception the old cache is kept and queryFailed makes the next
     * activity creation retry. Errors never propagate to the caller.
     */
    suspend fun queryUserVipInfoSync(userId: String) {
        try {
            Logger.instance.logDebug(TAG, "query vip info")
            val response: BaseResponse<VipInfo> = networkService.queryVipInfo(userId, Logger.instance.getTag() ?: "")
            if (response.code == 200 && BaseResponseData.isOk(response.data)) {
                Logger.instance.logDebug(TAG, "got vip info:${response.data}")
                vipInfo = response.data
                lastQueryDate = CommonUtils.DateUtils2.formatDate(Date().time)
                saveVipInfo()
                queryFailed = false
            } else {
                Logger.instance.logDebug(TAG, "query vip info failed，response.code=${response.code},response.data.status=${response.data.status}")
                queryFailed = true
            }
        } catch (t: Throwable) {
            queryFailed = true
            Logger.instance.logWarn(TAG, "query vip info failed", t)
        }
    }

    /**
     * The fragment is added over the content view and removed by resultAction, which then calls
     * callback exactly once on the main thread, on both success and failure paths.
     */
    fun joinVip(activity: FragmentActivity, lifecycle: Lifecycle, userId: String, goodsId: String, paymentMode: PaymentMode, callback: (Boolean) -> Unit) {
        val fragment = PaymentFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        fragment.showLoading("正在购买")
        val resultAction: (Boolean) -> Unit = {
            activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
            callback(it)
        }
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            try {
                val result = OrderService.perform(activity, goodsId, paymentMode)
                // VIP info is refreshed before the result is checked, whatever the payment
                // outcome, so getVipType in the success event reflects the new purchase; this call
                // swallows its own errors.
                queryUserVipInfoSync(userId)
                withContext(Dispatchers.Main) {
                    fragment.hideLoading()
                    // pay status 2 is a completed payment
                    if (BaseResponseData.isOk(result) && result.payStatus == 2) {
                        activity.showBlackToast("购买成功")
                        Logger.instance.logEvent("show_purchase_vip_suc", JsonHelper.JsonBuilder().put("vipType", getVipType()).json)
                        resultAction(true)
                    } else {
                        activity.showBlackToast("购买失败")
                        resultAction(false)
                    }
                }
            } catch (e: Throwable) {
                Logger.instance.logDebug(TAG, "payment failed", e)
                withContext(Dispatchers.Main) {
                    fragment.hideLoading()
                    if (e is PaymentProcessThrowable) {
                        // 1: cancelled, 6: WeChat not installed, 4: result pending, 5: already contracted
                        when (e.type) {
                            1 -> activity.showBlackToast("取消支付")
                            6 -> if (paymentMode == PaymentMode.WechatPay) {
                                activity.showBlackToast(
                                    activity.getString(R.string.wechat_not_installed)
                                )
                            }

                            // With the outcome unknown, polling on later foregrounds starts only
                            // if the user is logged in and not yet VIP.
                            4 -> {
                                Logger.instance.logDebug(TAG, "TYPE_PAYMENT_SUSPEND")
                                if (!isVip && !TextUtils.isEmpty(WorkGroupManager.getInstance().userId)) {
                                    wechatPaymentPending = true
                                    registerWechatPaymentResultListener()
                                }
                            }

                            5 -> activity.showBlackToast(UiUtils.getString(R.string.tip_for_already_contract_user))
                            else -> activity.showBlackToast("购买失败")
                        }
                    } else {
                        activity.showBlackToast("购买失败")
                        Logger.instance.logWarn(TAG, "join vip failed", e)
                    }
                    // Every exception path, including a cancelled payment, reports false and
                    // removes the fragment.
                    resultAction(false)
                }
            }
        }
    }

    /**
     * Gson writes a null cache as JSON null, which reads back as null, so the next load falls back
     * to an empty VipInfo.
     */
    fun clear() {
        vipInfo = null
        lastQueryDate = ""
        saveVipInfo()
    }

    private fun saveVipInfo() {
        prefs.edit().putString(vipInfoKey, Gson().toJson(vipInfo)).apply()
    }

    /**
     * A missing or expired stored entry becomes an empty VipInfo, so after this call vipInfo is
     * never null.
     */
    private fun loadVipInfo() {
        val info = Gson().fromJson(prefs.getString(vipInfoKey, null), VipInfo::class.java)
        vipInfo = if (info == null || info.expired()) VipInfo() else info
    }

    /**
     * Set only from joinVip's pending case and cleared only when the observer decides to stop.
     */
    private var wechatPaymentPending = false

    /**
     * Each call adds a new observer. Because the app is in the foreground when it is added,
     * lifecycle catch-up delivers ON_START at once, so a query normally fires immediately and
     * again on every later return to the foreground. The observer removes itself once the user is
     * VIP, logged out, or nothing is pending.
     */
    private fun registerWechatPaymentResultListener() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    if (!isVip && wechatPaymentPending && !TextUtils.isEmpty(WorkGroupManager.getInstance().userId)) {
                        Logger.instance.logDebug(TAG, "wechat payment result unknown, fetch vip info when app onStart")
                        queryUserVipInfo(WorkGroupManager.getInstance().userId)
                    } else {
                        Logger.instance.logDebug(TAG, "no longer need fetch vip info, remove listener")
                        wechatPaymentPending = false
                        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
                    }
                }
            }
        })
    }

    /**
     * One instance serves all activities, so loggedIn holds the login state seen at the most
     * recent activity creation.
     */
    private class VipLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        private var loggedIn = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            val userId = WorkGroupManager.getInstance().userId
            loggedIn = userId.isNotEmpty()
            if (loggedIn) {
                if (vipInfo == null) {
                    Logger.instance.logDebug(TAG, "no vip info, need query")
                    queryUserVipInfo(userId)
                } else if (queryFailed) {
                    Logger.instance.logDebug(TAG, "last query failed, need query")
                    queryUserVipInfo(userId)
                } else if (lastQueryDate != CommonUtils.DateUtils2.formatDate(Date().time)) {
                    Logger.instance.logDebug(TAG, "vip info is invalidate, need query")
                    queryUserVipInfo(userId)
                }
            }
        }

        /**
         * Logout is detected only as a change from logged in at creation to an empty user id at
         * resume; a login without a new activity creation is not detected here.
         */
        override fun onActivityResumed(activity: Activity) {
            val login = WorkGroupManager.getInstance().userId.isNotEmpty()
            if (loggedIn && !login) {
                Logger.instance.logDebug(TAG, "logout, clear vip info")
                clear()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle,
        ) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }
}

/*
 * Initialises the Mdid identifier SDK and reports device identifiers to the log service. init
 * stores the user agent, then subscribes to an Observable whose OaidInitSubscriber calls
 * MdidSdkHelper.InitSdk with this object as the listener, times the call and logs its result code.
 * The SDK hands an IdSupplier to OnSupport, which reads the OAID and IMEI and sends them as one
 * event, together with the androidid value and the stored user agent. userAgent is the only state
 * shared between init and the callback, so init has to run first for the event to carry it.
 */
package com.calvelin.xcamera.util.oaid

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.util.ScreenUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.internal.operators.observable.ObservableCreate
import xhey.com.common.utils.CommonUtils
import xhey.com.network.reactivex.RxUtil

object OaidHelper : IIdentifierListener {

    /**
     * Set by init and read by OnSupport, which turns a null value into an empty string.
     */
    private var userAgent: String? = ""
    private val TAG: String = "OAIDUtil"

    fun getTag() = TAG
    /**
     * Called by the SDK with the identifier supplier; only a null supplier stops the event,
     * whatever isSupport says.
     */
    override fun OnSupport(isSupport: Boolean, supplier: IdSupplier?) {
        if (supplier == null) {
            return
        }
        val oaid: String = supplier.oaid
        if (userAgent == null) {
            userAgent = ""
        }
        val imei: String = CommonUtils.DeviceInfoUtil.getImei(TodayApplication.appContext)

        ServiceLocator.getInstance(LogService::class.java).logEvent("android_get_device_information",
            JsonHelper.JsonBuilder()
                .put("imei", imei)
                .put("oaid", oaid)
                .put("androidid", ScreenUtil.getServiceInfo())
                .put("user_agent", userAgent).json
        )

        Logger.instance.logDebug(TAG, "this device is support oaid, oaid = $oaid, imei = $imei")
    }

    fun init(cxt: Context, userAgent: String?) {
        this.userAgent = userAgent

        // Schedulers come from RxUtil.applySchedulers, and subscribe attaches no observers, so
        // results show up only through logging.
        RxUtil.applySchedulers(ObservableCreate(OaidInitSubscriber(cxt))).subscribe()
    }

    private class OaidInitSubscriber(private val context: Context) : ObservableOnSubscribe<Unit> {
        override fun subscribe(it: ObservableEmitter<Unit>) {
            val startTime = System.currentTimeMillis()

            // The return code only reports initialisation; the identifiers reach OnSupport through
            // the listener passed in initSdk.
            val code = initSdk(context)

            val timeCost = System.currentTimeMillis() - startTime
            // Each listed result code logs its own message, and any other code logs nothing here.
            when (code) {
                1008611 -> {
                    Logger.instance.logFatal(
                        getTag(),
                        "getDeviceIds device load config failed"
                    )
                }
                1008612 -> {
                    Logger.instance.logFatal(
                        getTag(),
                        "getDeviceIds device not supported"
                    )
                }
                1008613 -> {
                    Logger.instance.logFatal(
                        getTag(),
                        "getDeviceIds device load config failed"
                    )
                }
                1008614 -> {
                    Logger.instance.logFatal(
                        getTag(),
                        "getDeviceIds device error result delay"
                    )
                }
                1008615 -> {
                    Logger.instance.logFatal(
                        getTag(),
                        "getDeviceIds device error reflect failed"
                    )
                }
            }
            // Logged for every outcome, including codes not listed above.
            Logger.instance.logFatal(
                getTag(),
                "CallFromReflect time cost = $timeCost"
            )
        }
    }

    private fun initSdk(context: Context): Int {
        return MdidSdkHelper.InitSdk(context, true, this)
    }
}

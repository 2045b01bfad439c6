package com.calvelin.xcamera.util

import android.app.Activity
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog

/**
 * Opens the customer service chat, noting which page the user came from.
 */
object ContactUtil {

    @JvmStatic
    fun contactUs(activity: Activity, fromPage: String) {
        openCustomerService(activity, fromPage)
    }

    @JvmStatic
    fun openCustomerService(activity: Activity, fromPage: String) {
        Xlog.track("contact_customer_service", JsonHelper.JsonBuilder().put("fromPage", fromPage).json)
        CameraUtils.openCustomerService(activity)
    }
}

package com.calvelin.xcamera.ui.watermark.tabs

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.util.CameraUtils

/**
 * What the watermark lists do besides choosing a watermark.
 */
object WatermarkTabActions {

    /**
     * Opens the customer service chat; place names the list it was opened from.
     */
    @JvmStatic
    fun contactUs(activity: FragmentActivity, place: String) {
        ServiceLocator.getInstance(LogService::class.java)
            .logEvent("click_contact_us", JsonHelper.JsonBuilder().put("place", place).json)
        CameraUtils.openCustomerService(activity)
    }

    /**
     * The check-in watermark (base id 21) is not usable while watermarks are restricted: the
     * dialog that says so is shown instead of its preview.
     */
    @JvmStatic
    fun handleSpecialWatermark(activity: FragmentActivity) {
        showCheckInNoUseDialog(activity)
    }
}

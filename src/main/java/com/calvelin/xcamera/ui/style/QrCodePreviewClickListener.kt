/*
 * Records a preview click, opens the QR code preview screen from the clicked view's context, then
 * reports the click to the Sensors Data auto-track helper.
 */
package com.calvelin.xcamera.ui.style

import android.content.Intent
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodePreviewActivity
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeTracker

private object QrCodePreviewClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        QrCodeTracker.trackPreviewClick()
        val context = v.context
        val intent = Intent(context, QrCodePreviewActivity::class.java)
        v.context.startActivity(intent)
        // Called after startActivity, so the tracked click follows the navigation.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

/*
 * Handles the confirming click on a location assessment popup by closing it, reporting the answer
 * "yes" and passing the click to analytics tracking.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.util.EventReporter

internal class ConfirmPopupClickListener(private val popup: EasyPopup) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismiss()
        EventReporter.reportLocationAssessmentPop("yes")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

/*
 * Handles the declining click on the location assessment popup. It reports "no", closes the popup
 * and opens the customer service web page on the current preview activity.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.SystemCheckUtil

internal class WebPopupClickListener(private val popup: EasyPopup) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventReporter.reportLocationAssessmentPop("no")
        popup.dismiss()
        // Builds an operation info whose result carries only the customer service URL.
        val bizOperationInfo = BizOperationInfo()
        val result = BizOperationInfo.Result()
        result.web_url = SystemCheckUtil.getCustomServiceUrl()
        bizOperationInfo.result = result
        WebViewFragment.openWithInfo(PreviewActivity.currentActivity, bizOperationInfo)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

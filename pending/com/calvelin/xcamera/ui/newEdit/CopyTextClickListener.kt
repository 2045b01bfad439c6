package com.calvelin.xcamera.ui.newEdit

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.util.showToast

internal class CopyTextClickListener(
    private val fragment: WatermarkEditFragment,
    private val item: WatermarkEditItem
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val msg = item.contentClickTips
        // An empty tip shows no toast, but the click is still tracked.
        if (msg.isNotEmpty()) {
            fragment.showToast(msg)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}

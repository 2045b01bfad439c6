/*
 * On click, shows the item's hint as a toast when the hint is non-empty. An empty hint shows
 * nothing, but the click is still recorded for analytics.
 */
package com.calvelin.xcamera.ui.newEdit

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.util.showToast

internal class CopyTextClickListener(
    private val fragment: WatermarkEditAdapter,
    private val item: WatermarkEditState
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val msg = item.hint
        if (msg.isNotEmpty()) {
            fragment.showToast(msg)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}

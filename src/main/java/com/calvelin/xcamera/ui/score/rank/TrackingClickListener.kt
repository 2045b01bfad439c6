/*
 * A click listener that does nothing except report the clicked view to the analytics auto-track
 * helper.
 */
package com.calvelin.xcamera.ui.score.rank

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

internal object TrackingClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

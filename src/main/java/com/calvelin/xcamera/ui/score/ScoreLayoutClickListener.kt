/*
 * Shared click handler that does nothing but report the tapped view to analytics auto-tracking.
 */
package com.calvelin.xcamera.ui.score

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

internal object ScoreLayoutClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}

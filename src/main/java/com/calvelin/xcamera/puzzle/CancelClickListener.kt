/*
 * Closes the given dialog when a view is clicked, then reports that click to the Sensors Data
 * auto-track helper.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

internal class CancelClickListener(private val dialog: BaseDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}

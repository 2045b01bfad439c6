/*
 * Dismisses the given dialog when clicked, then reports the click to analytics tracking.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

class DeleteClickListener(private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}

/*
 * Closes the dialog it was created with when the clicked view is tapped, then reports that click
 * to the analytics auto-track helper.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

/**
 * 点击关闭对话框
 */
internal class DismissOnClickListener(private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

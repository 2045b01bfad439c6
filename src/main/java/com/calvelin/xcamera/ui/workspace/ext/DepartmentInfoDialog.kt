/*
 * Shows a confirmation dialog whose data-bound layout displays a department name and a count. The
 * cancel view only dismisses the dialog, while the confirm view runs the caller's onSureResult and
 * then dismisses it. Both clicks are reported to EventReporter as "cancel" or "confirm" and passed
 * to the analytics click tracker.
 */
package com.calvelin.xcamera.ui.workspace.ext

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.DepartmentBindingBase
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.toIntDimen

/**
 *      设置部门名称弹窗
 */
class DepartmentInfoDialog(context: Context, private val name: String, private val position: Int, val onSureResult: Runnable) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent and attached by setContentView below, so the
        // binding's root becomes the dialog's whole content.
        val dataBinding: DepartmentBindingBase = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_work_info_set_department, null, false)
        dataBinding.setDepartmentName(name)
        dataBinding.setDepartmentCount(position)
        dataBinding.hintText.setOnClickListener {
            EventReporter.reportAddDepartmentPop("cancel")
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        dataBinding.moveText.setOnClickListener {
            EventReporter.reportAddDepartmentPop("confirm")
            // The callback runs before dismiss and receives nothing, so it executes while the
            // dialog is still showing.
            onSureResult.run()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        setContentView(dataBinding.root)
    }

    override fun onStart() {
        super.onStart()
        // A transparent decor background lets only the layout's own background show.
        window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
        // Width comes from 300f.toIntDimen() and height wraps the content. Set in onStart so it
        // applies each time the dialog is shown.
        window?.setLayout(300f.toIntDimen(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}

/*
 * Shows a two-button confirmation dialog for removing personal data: one button cancels, the other
 * runs the given callback. Both buttons report their choice to EventReporter, then dismiss the
 * dialog.
 */
package com.calvelin.xcamera.ui.workspace.ext

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.TextPairBindingBase
import com.calvelin.xcamera.util.EventReporter

class MoveOutDialog(context: Context, val onMoveResult: Runnable) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.inflate<TextPairBindingBase>(
            layoutInflater,
            R.layout.dialog_work_info_move_out,
            null,
            false
        )
        binding.labelText.setOnClickListener { view ->
            EventReporter.reportPersonalDataDeletePop("cancel")
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.moveText.setOnClickListener { view ->
            EventReporter.reportPersonalDataDeletePop("delete")
            // The callback runs before dismiss, so it runs while the dialog is still showing.
            onMoveResult.run()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()

        // Replaces the window's default background with a transparent one so only the content view
        // is visible.
        window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
    }
}

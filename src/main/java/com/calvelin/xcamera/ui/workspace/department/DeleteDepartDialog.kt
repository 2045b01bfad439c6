/*
 * Shows a centered, full-width confirmation dialog with two buttons. One runs moveCallback and the
 * other runs cancelCallback, and each then dismisses the dialog and reports the click to the
 * Sensors Data analytics helper. Touches outside the dialog do not close it.
 */
package com.calvelin.xcamera.ui.workspace.department

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R

class DeleteDepartDialog(
    context: Context,
    val moveCallback: Runnable,
    val cancelCallback: Runnable
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setGravity(Gravity.CENTER)
            // The transparent decor background replaces the default dialog frame, so only the
            // layout's own background is drawn.
            decorView?.background = ColorDrawable(Color.TRANSPARENT)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_delete_depart)

        findViewById<AppCompatTextView>(R.id.moveMemberDepartTv).setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            moveCallback.run()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<AppCompatTextView>(R.id.cancelTv).setOnClickListener {
            cancelCallback.run()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}

/*
 * Fills in the dialog that confirms abandoning a collage, sending both buttons to one click
 * listener. Each click dismisses the dialog and logs a "click_pop_collage_edit_exit_confirm"
 * event, with clickItem set to "confirm" or "cancel". On confirm, the host activity is finished.
 * If neither SplashActivity nor PreviewActivity is active, PreviewActivity is started first.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.android.framework.ServiceLocator
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.ui.camera.SplashActivity
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService

class ConfirmExitDialogListener(private val fragment: NewPuzzleFragment): ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
        holder?.let { viewHolder ->
            viewHolder.getConvertView()?.apply {
                findViewById<AppCompatTextView>(R.id.message).text = fragment.getString(R.string.confirm_abandon_puzzle)
                ViewUtils.setTypefaceStyles(1, findViewById(R.id.message))
                ViewUtils.setOnClickListeners(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog?.dismiss()
                        // Only the confirm button matches here; a click on the cancel button takes
                        // the else branch.
                        if (v == findViewById<AppCompatButton>(R.id.confirm)) {
                            ServiceLocator.getInstance(LogService::class.java)
                                .track("click_pop_collage_edit_exit_confirm",JsonHelper.JsonBuilder().put("clickItem","confirm").getJson())
                            // When neither activity reports itself active, PreviewActivity is
                            // launched from this activity before this one finishes.
                            if (!SplashActivity.Companion.isActive() && !PreviewActivity.Companion.isActive()) {
                                val activity = fragment.getActivity()
                                // getActivity returns null once the fragment is detached, and then
                                // nothing is started or finished.
                                if (activity != null) {
                                    PreviewActivity.Companion.start(activity)
                                    activity.finish()
                                }
                            } else {
                                val activity = fragment.getActivity()
                                if (activity != null) {
                                    activity.finish()
                                }
                            }
                        } else {
                            ServiceLocator.getInstance(LogService::class.java)
                                .track("click_pop_collage_edit_exit_confirm",JsonHelper.JsonBuilder().put("clickItem","cancel").getJson())
                        }
                        // The click is passed to the Sensors Data auto-track helper after it has
                        // been handled, on both branches.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }, findViewById(R.id.confirm), findViewById(R.id.cancel))
            }
        }

    }
}

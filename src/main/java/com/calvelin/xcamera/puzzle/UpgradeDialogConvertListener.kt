/*
 * Fills an upgrade prompt with the title passed in, a message from a string resource and a fixed
 * confirm label. Cancel only dismisses the dialog. Confirm starts the Bugly upgrade check and then
 * dismisses it.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import android.widget.TextView
import androidx.core.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.bugly.beta.Beta
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener

class UpgradeDialogConvertListener(private val tip: String) : ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        // No visibility is set here, so the title, message and cancel button keep whatever
        // visibility the layout gives them.
        holder.getView<TextView>(R.id.title).run {
            text = tip
        }
        holder.getView<TextView>(xhey.com.share.R.id.message).run {
            text = UiUtils.getString(com.calvelin.xcamera.R.string.work_report_version_content)
        }
        holder.getView<TextView>(xhey.com.share.R.id.confirm).run {
            // The label is a fixed literal, not a string resource.
            text = "马上升级"
        }

        holder.getView<View>(com.calvelin.xcamera.R.id.cancel).setOnClickListener {
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
            // The check starts before the dialog closes.
            Beta.checkUpgrade()
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}

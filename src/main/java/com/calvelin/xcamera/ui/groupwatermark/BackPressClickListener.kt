/*
 * Handles the back button of the group watermark content editor. It compares the activity's stored
 * initial snapshot with one freshly built from its current wrapper list and theme. When the two
 * match it finishes at once; otherwise it shows a common confirm dialog and finishes only if the
 * user confirms.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener

class BackPressClickListener(private val activity: SetGroupWaterMarkContentActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val curStatus: String? = activity.initialSnapshot
        val enterStatus: String? =
            activity.buildSnapshot(activity.wrapperList, activity.theme)
        // TextUtils.equals treats two nulls as equal and a single null as different, so a missing
        // stored snapshot together with a null built one still exits directly.
        if (!TextUtils.equals(curStatus, enterStatus)) {
            CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
                override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                    // The shared confirm dialog layout is reused here: the title is hidden, and
                    // only the message, cancel and confirm views are filled in.
                    holder.getView<View>(R.id.title)
                        .visibility = View.GONE
                    holder.getView<TextView>(
                        xhey.com.share.R.id
                            .message
                    )
                        .setText(activity.getString(com.calvelin.xcamera.R.string.please_not_save_edit))
                    holder.getView<View>(
                        xhey.com.share.R.id.message
                    )
                        .visibility = View.VISIBLE
                    holder.getView<View>(
                        com.calvelin.xcamera.R.id.cancel
                    )
                        .visibility = View.VISIBLE
                    holder.getView<View>(
                        com.calvelin.xcamera.R.id.cancel
                    )
                        .setOnClickListener { dialog.dismiss() }
                    holder.getView<TextView>(
                        xhey.com.share.R.id
                            .confirm
                    )
                        .setText(com.calvelin.xcamera.R.string.confirm)
                    holder.getView<View>(
                        xhey.com.share.R.id.confirm
                    )
                        .setOnClickListener {
                            // Confirm finishes the activity without saving anything, while cancel
                            // only dismisses the dialog and leaves the editor open.
                            activity.finish()
                            dialog.dismiss()
                        }
                }
            })
        } else {
            activity.finish()
        }
    }
}

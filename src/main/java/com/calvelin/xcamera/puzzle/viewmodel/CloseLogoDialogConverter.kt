/*
 * Fills in a confirmation dialog about closing the logo: the title is shown with the close-logo
 * text, the message is hidden, and cancel is made visible. Cancel only dismisses the dialog, while
 * confirm runs the caller's callback and then dismisses it.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import android.view.View
import android.widget.TextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import xhey.com.common.utils.CommonUtils
import com.calvelin.android.framework.log.AppContext

class CloseLogoDialogConverter(private val callback: () -> Unit) : ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        // If AppContext.context is null, the title text and the confirm label are both set to
        // null.
        holder.getView<View>(R.id.title).visibility = View.VISIBLE
        (holder.getView<View>(R.id.title) as TextView).text = AppContext.context?.getString(R.string.close_logo_confirm)
        holder.getView<View>(R.id.message).visibility = View.GONE
        holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
        (holder.getView<View>(R.id.confirm) as TextView).text = AppContext.context?.getString(R.string.confirm)
        holder.getView<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        holder.getView<View>(R.id.confirm).setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            callback.invoke()
            dialog.dismiss()
        }
    }
}

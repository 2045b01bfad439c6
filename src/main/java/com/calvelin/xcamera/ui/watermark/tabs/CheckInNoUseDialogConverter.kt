/*
 * Binds the views of a confirm dialog: the title shows the check-in-no-use string, the cancel
 * button is hidden, and confirm only closes the dialog.
 */
package com.calvelin.xcamera.ui.watermark.tabs

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener

class CheckInNoUseDialogConverter(private val activity: FragmentActivity) : ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        holder.getView<TextView>(androidx.core.R.id.title).let {
            it.text = activity.getString(R.string.edit_status_check_in_no_use)
        }
        holder.getView<TextView>(androidx.core.R.id.title).visibility =
            View.VISIBLE
        // INVISIBLE keeps the cancel button's space in the layout, unlike the GONE used by
        // NoUpdateDialogConverter.
        holder.getView<View>(R.id.cancel).visibility =
            View.INVISIBLE
        holder.getView<View>(R.id.cancel).setOnClickListener(
            CancelClickListener(dialog)
        )
        // The confirm label is set explicitly to the generic confirm string rather than left to
        // the layout.
        holder.getView<TextView>(xhey.com.share.R.id.confirm).setText(R.string.confirm)
        holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener(
            ConfirmDismissClickListener(dialog)
        )
    }
}

/*
 * Configures the shared confirm dialog as a plain notice: the given title is shown, the message
 * and cancel views are hidden, and confirm simply dismisses the dialog.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.view.View
import android.widget.TextView
import androidx.core.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener

class TitleConfirmConverter(private val title: String) : ViewConvertListener() {

    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        holder.getView<View>(R.id.title)
            .visibility = View.VISIBLE
        holder.getView<TextView>(R.id.title)
            .text = title
        holder.getView<View>(xhey.com.share.R.id.message)
            .visibility = View.GONE
        holder.getView<View>(com.calvelin.xcamera.R.id.cancel)
            .visibility = View.GONE
        holder.getView<View>(com.calvelin.xcamera.R.id.cancel)
            .setOnClickListener { dialog.dismiss() }
        // Confirm does nothing besides dismissing, so the dialog reports no choice back to whoever
        // showed it.
        holder.getView<View>(xhey.com.share.R.id.confirm)
            .setOnClickListener { dialog.dismiss() }
    }
}

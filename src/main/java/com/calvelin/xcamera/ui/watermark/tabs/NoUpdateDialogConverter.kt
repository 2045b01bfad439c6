/*
 * Binds a confirm dialog saying the current version has no watermark update: the title is hidden,
 * the message is shown with that text, cancel is removed, and confirm starts an upgrade check
 * before closing.
 */
package com.calvelin.xcamera.ui.watermark.tabs

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener

class NoUpdateDialogConverter(private val activity: FragmentActivity) : ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        // Only the message carries text here, so the title is taken out of the layout with GONE.
        holder.getView<View>(androidx.core.R.id.title).visibility =
            View.GONE
        holder.getView<TextView>(xhey.com.share.R.id.message).text =
            activity.getString(R.string.current_version_has_no_water_mark_update)
        holder.getView<View>(xhey.com.share.R.id.message).visibility =
            View.VISIBLE
        holder.getView<View>(R.id.cancel).visibility = View.GONE
        holder.getView<View>(R.id.cancel).setOnClickListener(
            NoUpdateCancelClickListener(dialog)
        )
        holder.getView<TextView>(xhey.com.share.R.id.confirm).setText(R.string.confirm)
        // Confirm goes through NoUpdateUpgradeClickListener, which runs the upgrade check and then
        // dismisses this dialog.
        holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener(
            NoUpdateUpgradeClickListener(dialog)
        )
    }
}

/*
 * Fills the shared confirm dialog for leaving the watermark edit screen by setting its title and
 * message texts. On confirm it returns the activity's current content item to the caller as an OK
 * result, then closes both the activity and the dialog. The activity is reached through the owner
 * callback passed to the constructor.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener

internal class ExitEditDialogConverter(private val owner: SaveStatusCallback) :
    ViewConvertListener() {

    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        holder.getView<TextView>(R.id.title)
            .text = owner.activity.getString(com.calvelin.xcamera.R.string.check_in_water_edit_not_use)
        holder.getView<View>(R.id.title)
            .visibility = View.VISIBLE
        holder.getView<TextView>(xhey.com.share.R.id.message)
            .setText(com.calvelin.xcamera.R.string.you_quit_edit_use_take_picture)
        holder.getView<View>(xhey.com.share.R.id.message)
            .visibility = View.VISIBLE
        // Cancel is hidden here, so the dismiss listener set on it has no effect unless the view
        // is shown again elsewhere.
        holder.getView<View>(com.calvelin.xcamera.R.id.cancel)
            .visibility = View.GONE
        holder.getView<View>(com.calvelin.xcamera.R.id.cancel)
            .setOnClickListener { dialog.dismiss() }
        holder.getView<TextView>(xhey.com.share.R.id.confirm)
            .setText(com.calvelin.xcamera.R.string.confirm)
        holder.getView<View>(xhey.com.share.R.id.confirm)
            .setOnClickListener {
                // The caller reads the content item under the _watermark_content key, and the
                // result has to be set before finish for it to be delivered.
                val resultIntent = Intent()
                resultIntent.putExtra(
                    "_watermark_content",
                    owner.activity.contentItem
                )
                owner.activity.setResult(Activity.RESULT_OK, resultIntent)
                owner.activity.finish()
                dialog.dismiss()
            }
    }
}

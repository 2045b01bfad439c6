/*
 * Sets up the dialog shown before the first puzzle logo edit: a title with the add-logo prompt, no
 * message, a visible cancel button and a confirm label. Both buttons turn off the first-edit flag
 * in PrefsStore, log the choice with the form's ids and close the dialog. Only confirm runs the
 * caller's callback.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import android.widget.TextView
import androidx.core.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.prefs.PrefsStore

class FirstEditLogoConvertListener(private val fragment: NewPuzzleFragment, private val callback: () -> Unit) : ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        holder.getView<TextView>(R.id.title).run {
            visibility = View.VISIBLE
            text = fragment.getString(com.calvelin.xcamera.R.string.add_logo_toedit)
        }
        // The title alone carries the prompt, so the message view is hidden.
        holder.getView<View>(xhey.com.share.R.id.message).visibility = View.GONE
        holder.getView<View>(com.calvelin.xcamera.R.id.cancel).visibility = View.VISIBLE
        holder.getView<TextView>(xhey.com.share.R.id.confirm).text = fragment.getString(com.calvelin.xcamera.R.string.to_edit)

        // If the form data is null, the method returns with the text already set but no click
        // listeners attached.
        val puzzleData = fragment.viewModel.getFormData() ?: return
        holder.getView<View>(com.calvelin.xcamera.R.id.cancel).setOnClickListener {
            // Both buttons clear the flag, so either choice counts as having seen this prompt.
            PrefsStore.setFirstPuzzleLogoEdit(false)
            fragment.viewModel.trackEditClick("cancel", puzzleData.header.base_id, puzzleData.id, puzzleData.groupId)
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
            PrefsStore.setFirstPuzzleLogoEdit(false)
            fragment.viewModel.trackEditClick("goToSee", puzzleData.header.base_id, puzzleData.id, puzzleData.groupId)
            // The callback runs before dismiss, so it still runs while the dialog is showing.
            callback.invoke()
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}

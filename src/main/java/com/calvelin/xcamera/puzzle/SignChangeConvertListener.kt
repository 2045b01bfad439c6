/*
 * Sets up the dialog that asks whether to change the signature: a title with the prompt, no
 * message, a visible cancel button and a confirm label. Both buttons log the choice and dismiss
 * the dialog. Only confirm runs the caller's callback.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import android.widget.TextView
import androidx.core.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener

class SignChangeConvertListener(private val fragment: NewPuzzleFragment, private val callback: () -> Unit) : ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        holder.getView<TextView>(R.id.title).run {
            visibility = View.VISIBLE
            text = fragment.getString(com.calvelin.xcamera.R.string.del_sign_content)
        }
        // The prompt is in the title, so the message view is hidden.
        holder.getView<View>(xhey.com.share.R.id.message).visibility = View.GONE
        holder.getView<View>(com.calvelin.xcamera.R.id.cancel).visibility = View.VISIBLE
        holder.getView<TextView>(xhey.com.share.R.id.confirm).text = fragment.getString(com.calvelin.xcamera.R.string.modify)

        // Without puzzle data, the buttons still work but no click is tracked.
        val puzzleData = fragment.viewModel.getFormData()
        holder.getView<View>(com.calvelin.xcamera.R.id.cancel).setOnClickListener {
            // The form data is captured once, when the view is set up, not when the button is
            // clicked.
            puzzleData?.let { data -> fragment.viewModel.trackSignModifyClick("cancel", data.id, data.groupId) }
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
            puzzleData?.let { data -> fragment.viewModel.trackSignModifyClick("confirm", data.id, data.groupId) }
            // The callback runs before dismiss. Cancel never runs it.
            callback.invoke()
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}

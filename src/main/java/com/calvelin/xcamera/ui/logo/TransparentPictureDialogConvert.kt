/*
 * Turns the dialog into a one-button notice that the picture is transparent. It hides the message
 * and cancel views and shows the title. The confirm button is relabelled with the i_know string,
 * dismisses the dialog and then reports the click to Sensors analytics.
 */
package com.calvelin.xcamera.ui.logo

import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import xhey.com.share.R

class TransparentPictureDialogConvert(private val activity: LogoPreviewActivity) : ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        holder.getView<View>(R.id.message).visibility = View.GONE
        holder.getView<View>(R.id.cancel).visibility = View.GONE
        holder.getView<TextView>(androidx.core.R.id.title).let {
            it.visibility = View.VISIBLE
            it.setText(com.calvelin.xcamera.R.string.picture_is_transparent)
        }
        (holder.getView<View>(R.id.confirm) as TextView).let {
            it.text = activity.getString(com.calvelin.xcamera.R.string.i_know)
            // dismissAllowingStateLoss lets the dismiss go through even after the host has saved
            // its state, where a plain dismiss would throw.
            it.setOnClickListener { v ->
                dialog.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}

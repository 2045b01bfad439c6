package com.calvelin.xcamera.ui.edit

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.NiceDialog
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener

/**
 * Tells a VIP member that this month's watermark removals are used up; its one button closes it.
 */
class RemoveWMCountOutChargeDialog : ViewConvertListener() {
    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        holder.getView<View>(R.id.cancel).visibility = View.GONE
        holder.getView<TextView>(R.id.message).setText(R.string.remove_watermark_count_out)
        holder.getView<TextView>(R.id.confirm).let {
            it.setText(R.string.i_know)
            it.setOnClickListener { dialog.dismissAllowingStateLoss() }
        }
    }

    companion object {
        fun newInstance(activity: FragmentActivity): BaseDialog =
            NiceDialog.newInstance().setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(RemoveWMCountOutChargeDialog())
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(false)
    }
}

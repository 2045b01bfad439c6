/*
 * Handles the cancel tap on an item edit dialog. It hides the keyboard while the dialog's view is
 * still attached, then dismisses and releases the dialog. It rebinds the item's row at the
 * position captured on creation and reports a "cancel" action for the item to the view model.
 */
package com.calvelin.xcamera.ui.newEdit

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import xhey.com.common.utils.CommonUtils

internal class CancelClickListener(
    private val fragment: WatermarkEditAdapter,
    private val holder: DialogViewHolder,
    private val dialog: BaseDialog,
    private val position: Int,
    private val item: WatermarkEditState
) : View.OnClickListener {

    override fun onClick(view: View?) {
        CommonUtils.KeyboardUtil.hideKeyboard(holder.convertView.context, holder.convertView)
        dialog.dismiss()
        holder.release()
        fragment.adapter.notifyItemChanged(position)
        fragment.viewModel.showItemDialog("cancel", item, null, null)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}

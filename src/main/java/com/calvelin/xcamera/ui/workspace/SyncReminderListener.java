/*
 * Fills the shared confirm dialog layout with a one-button reminder to sync pictures. The text is
 * resolved through the stored activity, and both buttons only dismiss the dialog, so showing it
 * changes no app state.
 */
package com.calvelin.xcamera.ui.workspace;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;

class SyncReminderListener extends ViewConvertListener {
    final FragmentActivity activity;
    final WorkGroupManager manager;

    SyncReminderListener(WorkGroupManager manager, FragmentActivity activity) {
        super();
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
        ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(this.activity.getString(com.calvelin.xcamera.R.string.please_syn_pic_by_today_camera));
        // INVISIBLE hides the cancel button but keeps its layout space, unlike GONE, so the
        // confirm button stays where the layout places it.
        viewHolder.findView(com.calvelin.xcamera.R.id.cancel_btn).setVisibility(View.INVISIBLE);
        viewHolder.findView(com.calvelin.xcamera.R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
        ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(com.calvelin.xcamera.R.string.ok);
        viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> baseDialog.dismiss());
    }
}

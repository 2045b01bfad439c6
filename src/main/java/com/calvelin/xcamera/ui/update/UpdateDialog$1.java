/*
 * Fills an info-only dialog telling the user there is no newer version, with one confirm button
 * that just dismisses it.
 */
package com.calvelin.xcamera.ui.update;

import android.view.View;

import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;

import xhey.com.share.R;

class UpdateDialog$1 extends ViewConvertListener {
    final UpdateDialog updateDialog;

    UpdateDialog$1(UpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }

    @Override
    protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
        // GONE takes the negative button out of the layout, not just out of sight.
        holder.getView(R.id.negative).setVisibility(View.GONE);
        holder.setText(R.id.message, "暂无更新版本");
        holder.setOnClickListener(R.id.confirm, view -> {
            dialog.dismiss();
        });
    }
}

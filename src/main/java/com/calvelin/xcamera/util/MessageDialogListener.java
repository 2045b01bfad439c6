/*
 * Fills the shared confirm-dialog layout with one message and an ok button. Cancel stays
 * INVISIBLE, and both buttons only dismiss. The class is package-private, so only this package can
 * use it.
 */
package com.calvelin.xcamera.util;

import android.view.View;
import android.widget.TextView;

import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;

import xhey.com.share.R;

final class MessageDialogListener extends ViewConvertListener {

    /**
     * Captured at construction and applied each time convertView fills the dialog.
     */
    final String content;

    MessageDialogListener(String content) {
        this.content = content;
    }

    @Override
    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
        TextView textView = (TextView) holder.getView(R.id.message);
        textView.setText(content);
        holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
        holder.getView(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        ((TextView) holder.getView(R.id.confirm)).setText(com.calvelin.xcamera.R.string.ok);
        holder.getView(R.id.confirm).setOnClickListener(view -> dialog.dismiss());
    }
}

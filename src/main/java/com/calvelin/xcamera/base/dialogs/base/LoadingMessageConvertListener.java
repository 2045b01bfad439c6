/*
 * Shows a loading dialog's message: sets R.id.loading_message to the given text when it is
 * non-empty, otherwise leaves the layout's own text.
 */
package com.calvelin.xcamera.base.dialogs.base;

import android.text.TextUtils;

import com.calvelin.xcamera.R;

final class LoadingMessageConvertListener extends ViewConvertListener {
    final String message;

    LoadingMessageConvertListener(String message) {
        this.message = message;
    }

    @Override
    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
        if (!TextUtils.isEmpty(message)) {
            holder.setText(R.id.loading_message, message);
        }
    }
}

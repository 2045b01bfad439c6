/*
 * Binds the confirm dialog for the -16 bind status: the message is the veri_code_error_16 text
 * plus a caller-built masked number, only confirm is visible, and confirm closes the dialog and
 * finishes the activity with RESULT_OK.
 */
package com.calvelin.xcamera.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;

class MaskedPhoneDialogListener extends ViewConvertListener {
    final LoginPhoneActivity loginActivity;
    final StringBuilder tempBuilder;

    MaskedPhoneDialogListener(LoginPhoneActivity loginActivity, StringBuilder tempBuilder) {
        this.loginActivity = loginActivity;
        this.tempBuilder = tempBuilder;
    }

    @Override
    protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
        TextView textView = holder.getView(xhey.com.share.R.id.message);
        textView.setText(loginActivity.getString(R.string.veri_code_error_16) + tempBuilder.toString());
        View cancel = holder.getView(xhey.com.share.R.id.cancel);
        cancel.setVisibility(View.INVISIBLE);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView sure = holder.getView(xhey.com.share.R.id.confirm);
        sure.setText(R.string.confirm);
        // The result intent carries no extras, so a caller that reads BIND_PHONE_NICK_NAME finds
        // it empty.
        sure.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent();
            loginActivity.setResult(Activity.RESULT_OK, intent);
            loginActivity.finish();
        });

    }
}

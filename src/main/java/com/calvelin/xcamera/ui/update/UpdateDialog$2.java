/*
 * Fills the update-available dialog with a title and the version name as its message, and sets up
 * buttons that depend on whether the update is forced. In both modes, confirming dismisses the
 * dialog, starts UpdateService with the download URL and version name as extras, and then notifies
 * the UpdateDialog's dismiss listener. Only the optional mode wires the negative button, to
 * UpdateDialog$2$1. In forced mode that button is made invisible, gets no handler, and the confirm
 * label changes.
 */
package com.calvelin.xcamera.ui.update;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.R;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;

class UpdateDialog$2 extends ViewConvertListener {
    final UpdateDialog updateDialog;
    final FragmentActivity activity;
    final String versionName;
    final boolean isForce;
    final String downloadUrl;

    UpdateDialog$2(UpdateDialog updateDialog, FragmentActivity activity, String versionName, boolean isForce, String downloadUrl) {
        this.updateDialog = updateDialog;
        this.activity = activity;
        this.versionName = versionName;
        this.isForce = isForce;
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
        // R here is androidx.core.R, so the title id comes from that class, while message,
        // negative and confirm use the share module's ids.
        holder.setText(R.id.title, activity.getString(com.calvelin.xcamera.R.string.new_version_available));
        holder.getView(R.id.title).setVisibility(View.VISIBLE);
        holder.setText(xhey.com.share.R.id.message, versionName);
        if (isForce) {
            TextView negative = holder.getView(xhey.com.share.R.id.negative);
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the confirm
            // button does not shift.
            negative.setVisibility(View.INVISIBLE);
            TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
            confirm.setText(activity.getString(com.calvelin.xcamera.R.string.update));
            holder.setOnClickListener(xhey.com.share.R.id.confirm, view -> {
                dialog.dismiss();
                Intent serviceIntent = new Intent(activity, UpdateService.class);
                // These extra keys must match what UpdateService.onStartCommand reads; if
                // downloadUrl arrives empty, no download starts.
                serviceIntent.putExtra("downloadUrl", downloadUrl);
                serviceIntent.putExtra("updateVersionName", versionName);
                activity.startService(serviceIntent);
                // The listener runs only after the service has been asked to start the download.
                updateDialog.notifyDismissed();
            });
        } else {
            TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
            confirm.setText(activity.getString(com.calvelin.xcamera.R.string.update_now));
            holder.setOnClickListener(xhey.com.share.R.id.confirm, view -> {
                dialog.dismiss();
                Intent serviceIntent = new Intent(activity, UpdateService.class);
                serviceIntent.putExtra("downloadUrl", downloadUrl);
                serviceIntent.putExtra("updateVersionName", versionName);
                activity.startService(serviceIntent);
                updateDialog.notifyDismissed();
            });
            holder.setOnClickListener(xhey.com.share.R.id.negative, new UpdateDialog$2$1(this, dialog));
        }
    }
}

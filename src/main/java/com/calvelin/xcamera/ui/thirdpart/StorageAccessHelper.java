/*
 * Static helpers with no shared state. One checks camera and storage permissions and, when either
 * is missing, shows a one-button dialog that closes the activity. The other copies a local file
 * byte for byte into a content URI opened through the ContentResolver.
 */
package com.calvelin.xcamera.ui.thirdpart;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.R;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.util.CameraPermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import xhey.com.common.utils.CommonUtils;

public class StorageAccessHelper {

    /**
     * Only checks, never requests, permissions. When they are missing, the dialog's confirm button
     * finishes the activity, and false is returned.
     */
    public static boolean requestStorageOrFinish(com.tbruyelle.rxpermissions2.RxPermissions rxPermissions, FragmentActivity fragmentActivity) {
        if (!hasStoragePermissions(rxPermissions)) {
            showNoPermissionDialog(fragmentActivity);
            return false;
        }
        return true;
    }

    /**
     * The camera check depends on the ROM. Custom or vendor ROMs use canOpenCamera, camera-test
     * ROMs use hasCameraPermission, and all other ROMs ask RxPermissions for CAMERA. Write-storage
     * must be granted in every case.
     */
    private static boolean hasStoragePermissions(RxPermissions rxPermissions) {
        if (CommonUtils.RomInfo.isCustomRom() || CommonUtils.RomInfo.isVendorRom()) {
            return CameraPermissionUtil.canOpenCamera() && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (CommonUtils.RomInfo.isCameraTestRom()) {
            return CameraPermissionUtil.hasCameraPermission() && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return rxPermissions.isGranted(Manifest.permission.CAMERA) && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void showNoPermissionDialog(final FragmentActivity activity) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                // The title id is resolved through the imported androidx.core R class. The message
                // and confirm ids come from the share module's R, and cancel comes from the app's
                // R.
                holder.getView(R.id.title).setVisibility(View.GONE);
                ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(activity.getString(com.calvelin.xcamera.R.string.third_app_has_no_permission_tip));
                holder.getView(xhey.com.share.R.id.message).setVisibility(View.VISIBLE);
                // Cancel is hidden, but its listener does the same as confirm: dismiss the dialog,
                // then finish the activity.
                holder.getView(com.calvelin.xcamera.R.id.cancel).setVisibility(View.GONE);
                holder.getView(com.calvelin.xcamera.R.id.cancel).setOnClickListener(v -> {
                    dialog.dismiss();
                    activity.finish();
                });
                ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(com.calvelin.xcamera.R.string.confirm);
                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    dialog.dismiss();
                    activity.finish();
                });
            }
        });
    }


    /**
     * Copies in 1024-byte chunks until read returns -1; with a non-empty buffer read never returns
     * 0. The finally block closes whichever streams were opened even when a read or write throws,
     * and any IOException reaches the caller.
     */
    public static void copyFileToUri(Context context, Uri targetUri, File file) throws IOException {
        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = context.getContentResolver().openOutputStream(targetUri);
            byte[] buf = new byte[1024];
            int count = -1;
            while ((count = in.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

}

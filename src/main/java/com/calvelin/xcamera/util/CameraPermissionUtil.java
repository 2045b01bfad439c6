/*
 * Checks camera availability and permission through the legacy android.hardware.Camera API, and
 * shows a dialog that sends the user to a permission page. Both checks open the default camera,
 * inspect it and release it before returning, so neither one leaves the camera held. An exception
 * while opening counts as unavailable. showTitleDialog does not depend on the checks: after the
 * jump to the permission page it finishes the activity.
 */
package com.calvelin.xcamera.util;

import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import androidx.core.R;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;

import java.lang.reflect.Field;

public class CameraPermissionUtil {

    // 尝试打开相机并设置参数，判断相机是否可用
    public static boolean canOpenCamera() {
        // Declared outside the try so the release step below can still free a camera that opened
        // but then failed the parameter round trip.
        Camera mCamera = null;
        boolean canOpen;
        try {
            mCamera = Camera.open();
            Camera.Parameters params = mCamera.getParameters();
            // Writing the unchanged parameters back tests that the camera accepts configuration,
            // not only that it opens.
            mCamera.setParameters(params);

            canOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
            canOpen = false;
        }
        // If Camera.open returned null because there is no back-facing camera, getParameters threw
        // above, so canOpen is already false and nothing is released.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canOpen;
    }


    public static boolean hasCameraPermission() {
        Camera mCamera;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Starts as true, so if the reflective read below fails, a camera that opened counts as
        // permission granted.
        boolean ret = true;
        try {
            // Reads the hidden mHasPermission field of the runtime Camera object by reflection;
            // setAccessible is needed because the field is not public.
            Field mPermissionsField = mCamera.getClass().getDeclaredField("mHasPermission");
            mPermissionsField.setAccessible(true);
            ret = (boolean) mPermissionsField.get(mCamera);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCamera) {
                try {
                    mCamera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Shows a single-button dialog with cancel hidden; confirming dismisses it, opens the
     * permission page for this activity and then finishes the activity.
     */
    public static void showTitleDialog(FragmentActivity activity, String titleStr, String message) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                TextView title = (TextView) holder.getView(R.id.title);
                title.setText(titleStr);
                title.setVisibility(View.VISIBLE);

                ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(message);
                holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.GONE);
                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                    try {
                        // A failed dismiss is swallowed so the jump to the permission page and the
                        // finish still run.
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                    PermissionPageManager.getInstance().jumpToPermissionPage(activity);
                    activity.finish();
                });
            }
        });
    }
}

/*
 * Asks for seven runtime permissions in one RxPermissions request and acts once, after the last
 * answer. It then re-reads the grant state, reports whether both location permissions and the
 * camera are allowed, and either opens PreviewActivity and finishes or shows a dialog naming the
 * missing camera and/or storage access. How the camera counts as allowed depends on the ROM type.
 * The back key is ignored, and the "Permission" timer started in open is ended in openPreview.
 */
package com.calvelin.xcamera.ui.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BindingActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.util.CameraPermissionUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.PermissionHelper;
import xhey.com.common.utils.CommonUtils;
import com.calvelin.android.framework.log.EventTimer;

@Deprecated
public class PermissionActivity extends BindingActivity {

    public static void open(Context context) {
        EventTimer.INSTANCE.start("Permission");
        Intent intent = new Intent(context, PermissionActivity.class);
        context.startActivity(intent);
    }


    private boolean paused;
    /**
     * Camera result cached by hasRequiredPermissions, so showDenyDialog can reuse it without
     * probing again on custom, vendor or camera-test ROMs.
     */
    private boolean cameraAllowed;

    private RxPermissions rxPermissions;


    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.fragment_permission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the request so that the request and all later isGranted checks use one
        // instance.
        rxPermissions = new RxPermissions(this);
        requestPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 请求基础权限
     */
    private void requestPermissions() {
        // requestEach emits one Permission per name. takeLast(1) keeps only the final emission, so
        // the callback runs once after every answer is in, while the real decision comes from
        // later isGranted checks.
        addDisposable(rxPermissions.requestEach(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .takeLast(1)
                .subscribe(permission -> {
                    onPermissionResult(permission);
                }));
    }

    /**
     * All three branches call checkPermissions, so the flags of the last permission do not change
     * the outcome.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) { // 必要权限已经授权
            checkPermissions();
        } else if (permission.shouldShowRequestPermissionRationale) {
            checkPermissions();
        } else { // 必要权限拒绝
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // The location report is independent of whether the preview or the dialog follows.
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
            EventReporter.reportFlagEvent(true);
        }else{
            EventReporter.reportFlagEvent(false);
        }
        if(hasRequiredPermissions()){
            openPreview();
        }else{
            showDenyDialog();
        }
    }

    /**
     * check is camera permission
     */
    private boolean hasRequiredPermissions() {
        // Chooses how the camera is checked: hasCameraPermission on custom or vendor ROMs,
        // canOpenCamera on camera-test ROMs, and the runtime CAMERA grant otherwise. Every branch
        // also requires WRITE_EXTERNAL_STORAGE and records the camera result as a side effect. For
        // example, a plain ROM with CAMERA granted but storage denied returns false.
        if (CommonUtils.RomInfo.isCustomRom() || CommonUtils.RomInfo.isVendorRom()) {
            boolean permissionAllowed = CameraPermissionUtil.hasCameraPermission();
            setPermissionAllowed(permissionAllowed);
            return permissionAllowed && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        } else if (CommonUtils.RomInfo.isCameraTestRom()) {
            boolean permissionAllowed = CameraPermissionUtil.canOpenCamera();
            setPermissionAllowed(permissionAllowed);
            return permissionAllowed && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            boolean permissionAllowed = rxPermissions.isGranted(Manifest.permission.CAMERA);
            setPermissionAllowed(permissionAllowed);
            return permissionAllowed && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Stores the camera result and reports it as an event.
     */
    private void setPermissionAllowed(boolean permissionAllowed) {
        cameraAllowed = permissionAllowed;
        if (permissionAllowed){
            EventReporter.reportBoolEvent(true);
        }else{
            EventReporter.reportBoolEvent(false);
        }
    }

    /**
     * After this call rxPermissions is null, so no permission check may run on this instance
     * again.
     */
    private void openPreview() {
        EventTimer.INSTANCE.end("Permission");
        rxPermissions = null;
        PreviewActivity.Companion.open(this);
        finish();
    }

    /**
     * Depends on cameraAllowed having just been set by hasRequiredPermissions in the same
     * checkPermissions call.
     */
    private void showDenyDialog() {
        String cameraDenyTitle = "";
        String storageDenyTitle = "";
        String dialogTitle = "";
        String dialogMessage = "";
        // In these states the camera is listed as denied only when the probe failed.
        if (CommonUtils.RomInfo.isCustomRom() || CommonUtils.RomInfo.isVendorRom() || CommonUtils.RomInfo.isCameraTestRom()) {
            if (!cameraAllowed) {
                cameraDenyTitle = getString(R.string.permission_camera_deny_title);
            }
        } else {
            if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                cameraDenyTitle = getString(R.string.permission_camera_deny_title);
            }
        }

        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageDenyTitle = getString(R.string.permission_storage_deny_title);
        }


        // Picks combined, camera-only or storage-only strings. From checkPermissions at least one
        // title is set, because these tests mirror hasRequiredPermissions.
        if (!TextUtils.isEmpty(cameraDenyTitle) && !TextUtils.isEmpty(storageDenyTitle)) {
            dialogTitle = getString(R.string.permission_camera_storage_deny_title);
            dialogMessage = getString(R.string.permission_camera_storage_deny_message);
        }else if(!TextUtils.isEmpty(cameraDenyTitle) && TextUtils.isEmpty(storageDenyTitle)){
            dialogTitle = getString(R.string.permission_camera_deny_title);
            dialogMessage = getString(R.string.permission_camera_deny_message);
        }else if(TextUtils.isEmpty(cameraDenyTitle) && !TextUtils.isEmpty(storageDenyTitle)){
            dialogTitle = getString(R.string.permission_storage_deny_title);
            dialogMessage = getString(R.string.permission_storage_deny_message);
        }

        // No callback is passed, and the activity is not finished, so it stays open behind the
        // dialog.
        PermissionHelper.Companion.showConfirmDialogWithCallback(this, dialogTitle, dialogMessage, null);
    }

}

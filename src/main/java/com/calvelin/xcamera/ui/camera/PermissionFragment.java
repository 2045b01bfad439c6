/*
 * Requests camera, storage, phone-state and coarse-location permissions when the fragment is
 * created, and acts once the coarse-location result arrives. It reports the location and camera
 * status through EventReporter, then checks that both camera and write-storage access are
 * available. On some ROM kinds it uses a device probe instead of the runtime camera grant. If both
 * are available it clears the requester and asks MainActivity to refresh and show the picture
 * preview; otherwise it opens a dialog naming whichever of camera or storage is missing.
 * cameraAvailable carries the camera result from the check to the dialog, so
 * hasRequiredPermissions must run before showDeniedDialog.
 */
package com.calvelin.xcamera.ui.camera;

import android.Manifest;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BindingFragment;
import com.calvelin.xcamera.util.CameraPermissionUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.PermissionHelper;

import xhey.com.common.utils.CommonUtils;

public class PermissionFragment extends BindingFragment {
    private boolean paused;
    /**
     * Set by applyPermissionState; on probed ROMs showDeniedDialog reads this instead of the
     * runtime camera grant.
     */
    private boolean cameraAvailable;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts in onCreate, before the view exists, and its subscription is kept
        // through addDisposable.
        setupBinding();
    }

    @Override
    protected boolean usesPermissions() {
        return true;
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

    private void setupBinding() {
        addDisposable(this.permissionRequester.requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(result -> handlePermissionResult(result)));
    }

    private void handlePermissionResult(com.tbruyelle.rxpermissions2.Permission result) throws Exception {
        // requestEach emits one result per permission name; only the coarse-location one starts a
        // check, so each request runs a single check.
        if (!Manifest.permission.ACCESS_COARSE_LOCATION.equals(result.name)) {
            return;
        }
        // All three outcomes run the same check; the branches only mark which outcome occurred.
        if (result.granted) {
            //授权成功
            checkPermissions();
        } else if (result.shouldShowRequestPermissionRationale) {
            //被拒绝，但仍可再次申请
            checkPermissions();
        } else {
            //只要有一个权限禁止，并且勾选了“不再提示”，提示开启，
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // Location counts as granted when coarse location passes.
        if (permissionRequester.isGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The location flag is reported whatever the camera and storage outcome turns out to
            // be.
            EventReporter.reportFlagEvent(true);
        } else {
            EventReporter.reportFlagEvent(false);
        }

        boolean hasAllRequiredPermissions = hasRequiredPermissions();
        if (hasAllRequiredPermissions) {
            onPermissionsGranted();
        } else {
            showDeniedDialog();
        }
    }

    private boolean hasRequiredPermissions() {
        boolean hasAllRequiredPermissions;
        // Camera status depends on the ROM kind: hasCameraPermission on custom or vendor ROMs,
        // canOpenCamera on camera-test ROMs, and the runtime CAMERA grant otherwise. Every branch
        // also requires WRITE_EXTERNAL_STORAGE, so a working camera with storage denied still
        // yields false.
        if (CommonUtils.RomInfo.isCustomRom() || CommonUtils.RomInfo.isVendorRom()) {
            boolean hasCameraPermission = CameraPermissionUtil.hasCameraPermission();
            applyPermissionState(hasCameraPermission);
            hasAllRequiredPermissions = hasCameraPermission && permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (CommonUtils.RomInfo.isCameraTestRom()) {
            boolean hasCameraPermission = CameraPermissionUtil.canOpenCamera();
            applyPermissionState(hasCameraPermission);
            hasAllRequiredPermissions = hasCameraPermission && permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            boolean hasCameraPermission = permissionRequester.isGranted(Manifest.permission.CAMERA);
            applyPermissionState(hasCameraPermission);
            hasAllRequiredPermissions = hasCameraPermission && permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return hasAllRequiredPermissions;
    }

    private void applyPermissionState(boolean hasCameraPermission) {
        // Stored before reporting so showDeniedDialog sees the same camera result that decided the
        // check.
        cameraAvailable = hasCameraPermission;
        if (hasCameraPermission) {
            EventReporter.reportBoolEvent(true);
        } else {
            EventReporter.reportBoolEvent(false);
        }
    }

    private void onPermissionsGranted() {
        permissionRequester = null;
        // The fragment may no longer be attached when the result arrives; nothing is shown then.
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).refreshData();
        ((MainActivity) getActivity()).showPicturePreview();
    }

    private void showDeniedDialog() {
        // Each title stays empty unless that permission is missing; the emptiness checks below
        // pick the dialog text.
        String cameraTitle = "", storageTitle = "";
        String title = "", message = "";
        // On probed ROMs, the camera is listed as denied only when the probe failed.
        if (CommonUtils.RomInfo.isCustomRom() || CommonUtils.RomInfo.isVendorRom() || CommonUtils.RomInfo.isCameraTestRom()) {
            if (!cameraAvailable) {
                cameraTitle = getString(R.string.permission_camera_deny_title);
            }
        } else {
            // On other ROMs the runtime CAMERA grant is asked again rather than read from
            // cameraAvailable.
            if (!permissionRequester.isGranted(Manifest.permission.CAMERA)) {
                cameraTitle = getString(R.string.permission_camera_deny_title);
            }
        }

        if (!permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageTitle = getString(R.string.permission_storage_deny_title);
        }

        // Example: camera denied and storage granted gives a non-empty cameraTitle and an empty
        // storageTitle, so the camera-only title and message are chosen. If neither is missing,
        // title and message stay empty.
        if (!TextUtils.isEmpty(cameraTitle) && !TextUtils.isEmpty(storageTitle)) {
            title = getString(R.string.permission_camera_storage_deny_title);
            message = getString(R.string.permission_camera_storage_deny_message);
        } else if (!TextUtils.isEmpty(cameraTitle) && TextUtils.isEmpty(storageTitle)) {
            title = getString(R.string.permission_camera_deny_title);
            message = getString(R.string.permission_camera_deny_message);
        } else if (TextUtils.isEmpty(cameraTitle) && !TextUtils.isEmpty(storageTitle)) {
            title = getString(R.string.permission_storage_deny_title);
            message = getString(R.string.permission_storage_deny_message);
        }

        PermissionHelper.Companion.showConfirmDialogWithCallback(getActivity(), title, message, null);
    }

    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_permission;
    }
}

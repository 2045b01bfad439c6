/*
 * Mutable preview and capture settings for a camera session. The facing value and the wide-angle
 * flag together determine the cameraId string. setFacing and setWideAngle each recompute cameraId
 * through updateCameraId, so writing the public facing or wideAngle fields directly leaves
 * cameraId unchanged.
 */
package com.calvelin.xcamerasdk.product.oppo;

import com.calvelin.xcamerasdk.model.a.FocusPoint;

public class CameraConfig {
    public String mode = "photo_mode";

    public String cameraId = "rear_main";
    public int facing = 0;
    public boolean wideAngle = false;


    public float aspectRatio = 0.0f;
    public Runnable onChange = null;

    //normal params
    public boolean mirrored = false;
    public boolean hdrEnabled = false;
    public boolean stabilized = false;
    public boolean nightMode = false;
    public float previewScale = 1.0f;
    public int selectedIndex = -1;
    //当前相机的对焦点
    public FocusPoint cameraModel = null;

    public boolean isWideAngle() {
        return this.cameraId.equals("rear_wide");
    }


    public void setFacing(int facing) {
        // The stored value inverts the argument. Passing 0 stores 1, which gives a rear id; any
        // other value stores 0, which gives front_main.
        this.facing = facing == 0 ? 1 : 0;
        updateCameraId();
    }


    public void setWideAngle(boolean wideAngle) {
        this.wideAngle = wideAngle;
        updateCameraId();
    }

    private void updateCameraId() {
        if (this.facing == 0) {
            this.cameraId = "front_main";
        } else {
            // wideAngle matters only when facing is not 0.
            this.cameraId = this.wideAngle ? "rear_wide" : "rear_main";
        }
    }

}

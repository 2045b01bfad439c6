/*
 * Both the constructor and open have empty bodies, so creating or opening does nothing.
 */
package com.calvelin.xcamerasdk.product;

import android.content.Context;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;

public class MiCamera {
    public MiCamera(Context context) {
    }

    public void open(String cameraIndex, CameraDevice.StateCallback callback, Handler handlerMgr) {
    }
}

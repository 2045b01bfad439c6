/*
 * Static helpers over camera2. startRepeating and capture pass a request, callback and handler
 * straight to CameraCaptureSession and let its exceptions propagate. hasMeteringRegions reports
 * whether the device supports at least one AF or AE metering region.
 */
package com.calvelin.xcamerasdk.product.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

public class CameraRequestHelper {

    /**
     * Starts a repeating request on the given session.
     */
    public static void startRepeating(CameraCaptureSession session, CaptureRequest request,
                                      CameraCaptureSession.CaptureCallback cb, Handler handler) throws Exception {
        session.setRepeatingRequest(request, cb, handler);
    }

    public static void capture(CameraCaptureSession session, CaptureRequest request,
                               CameraCaptureSession.CaptureCallback cb, Handler handler) throws Exception {
        session.capture(request, cb, handler);
    }

    /**
     * Reads the AF count when afRegion is true and the AE count otherwise. A null value for the
     * key fails when unboxed into the int; that exception, like any other, is caught and the
     * method returns false. Only a count of one or more returns true.
     */
    public static boolean hasMeteringRegions(CameraCharacteristics c, boolean afRegion) {
        try {
            int mr;
            if (afRegion) {
                mr = c.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            } else {
                mr = c.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
            }
            return mr > 0;
        } catch (Exception ignore) {
        }
        return false;
    }
}

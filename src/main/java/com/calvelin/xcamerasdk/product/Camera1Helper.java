/*
 * Wraps calls to the legacy android.hardware.Camera API, swallowing the exceptions it throws and
 * returning a fallback value instead. postDelayedAction runs the one-shot pendingAction on a given
 * handler after 20 ms and then notifies CameraHelper that capture started.
 */
package com.calvelin.xcamerasdk.product;

import android.hardware.Camera;
import android.os.Handler;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.util.Check;

public class Camera1Helper {

    /**
     * One-shot: postDelayedAction runs it and then clears it.
     */
    public Runnable pendingAction = null;
    public volatile boolean shutterSoundEnabled = true;
    public int displayOrientation = 0;

    public void postDelayedAction(Handler handler) {
        // With a null handler nothing is scheduled, and pendingAction stays pending.
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    }

                    CameraHelper.getInstance().notifyCaptureStart();
                }
            }, 20);
    }

    public boolean isFlashEnabled(Camera mCamera) {
        boolean flashEnabled = false;
        try {
            String flashModel = mCamera.getParameters().getFlashMode();
            // True only for flash mode on or auto; a null mode or any camera exception leaves the
            // result false.
            flashEnabled = flashModel.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON) || flashModel.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO);
        } catch (Exception ex) {

        }
        return flashEnabled;
    }

    public boolean supportsAutoFocus(Camera mCamera) {
        boolean supported = false;
        if (mCamera != null) {
            try {
                // Each getParameters call queries the camera again; a null camera, a null list or
                // an exception all give false.
                if (mCamera.getParameters() != null && mCamera.getParameters().getSupportedFocusModes() != null) {
                    supported = mCamera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            } catch (Exception ex) {

            }
        }
        return supported;
    }

    public void setShutterSoundEnabled(Camera mCamera, boolean enabled) {
        shutterSoundEnabled = enabled;
        if (shutterSoundEnabled) {
            try {
                mCamera.enableShutterSound(false);
            } catch (Exception ex) {
                Logger.instance.logDebug("Camera1Impl", "mCamera.enableShutterSound exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(ex));
            }
        }
    }

    public Camera.CameraInfo getCameraInfo(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // On failure the info is still returned, with its default field values.
            Camera.getCameraInfo(index, info);
        } catch (Exception ex) {
            Logger.instance.logDebug("Camera1Impl", "getCameraInfo exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(ex));
        }
        return info;
    }

    public Camera.Parameters getParameters(Camera camera) {
        Camera.Parameters parameters = null;
        try {
            // Returns null if the call throws, so callers must check for null.
            parameters = camera.getParameters();
        } catch (Exception ex) {

        }
        return parameters;
    }

}

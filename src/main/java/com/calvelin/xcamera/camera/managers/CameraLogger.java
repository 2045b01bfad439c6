package com.calvelin.xcamera.camera.managers;

import com.calvelin.android.framework.log.Logger;

/** Writes the camera's cloud-config decisions to the app's log. */
public final class CameraLogger {

    private static final CameraLogger INSTANCE = new CameraLogger();

    private CameraLogger() {
    }

    public static CameraLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Logger.instance.logInfo("CameraLogger", message);
    }
}

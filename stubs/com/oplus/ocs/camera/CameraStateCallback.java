// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): a camera's and its session's life cycle.
package com.oplus.ocs.camera;

public abstract class CameraStateCallback {
    public void onCameraOpened(CameraDevice camera) {
    }

    public void onCameraClosed() {
    }

    public void onCameraDisconnected() {
    }

    public void onCameraError(CameraErrorResult result) {
    }

    public void onSessionConfigured() {
    }

    public void onSessionConfigureFail(CameraErrorResult result) {
    }

    public void onSessionClosed() {
    }

    public static class CameraErrorResult {
        private int errorCode;
        private String errorInfo;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorInfo() {
            return errorInfo;
        }
    }
}

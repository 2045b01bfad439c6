package com.calvelin.xcamerasdk.callback;

/**
 * Preview surface and camera events of CameraGLSurfaceView. The surface calls come on the GL
 * thread, onFrameAvailable on the SurfaceTexture's thread.
 */
public interface CameraStateListener {

    void onSurfaceCreated();

    void onSurfaceChanged();

    void onSurfaceDestroyed();

    void onFrameAvailable();

    /**
     * @param granted whether the CAMERA permission was granted when the preview started
     */
    void onPermissionChecked(boolean granted);

    void onCaptureStart();

    void onFocusModeContinue();
}

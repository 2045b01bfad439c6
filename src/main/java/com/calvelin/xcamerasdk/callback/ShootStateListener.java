package com.calvelin.xcamerasdk.callback;

/**
 * Drawing events of CameraGLSurfaceView that a shot waits on; both come on the GL thread.
 */
public interface ShootStateListener {

    void onSurfaceTextureReady();

    void onFrameDrawn();
}

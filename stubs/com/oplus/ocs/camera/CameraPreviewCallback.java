// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): preview frames' results.
package com.oplus.ocs.camera;

public abstract class CameraPreviewCallback {
    public void onPreviewMetaReceived(CameraPreviewResult result) {
    }

    public static class CameraPreviewResult {
    }
}

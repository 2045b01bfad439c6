// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): a capture's progress and picture.
package com.oplus.ocs.camera;

import android.media.Image;

public abstract class CameraPictureCallback {
    public void onCaptureShutter(long timestamp) {
    }

    public void onCaptureMetaReceived(CameraPictureResult result) {
    }

    public void onCaptureFailed(CameraPictureResult result) {
    }

    public void onImageReceived(CameraPictureImage image) {
    }

    public interface CameraPictureResult {
        CaptureFailure getCaptureFailure();
    }

    public interface CaptureFailure {
        int getReason();
    }

    public interface CameraPictureImage {
        Image getImage();

        long getTimestamp();

        int getWidth();

        int getHeight();

        int getOrientation();
    }
}

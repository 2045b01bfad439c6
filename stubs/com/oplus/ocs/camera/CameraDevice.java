// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): an open camera.
package com.oplus.ocs.camera;

import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import java.util.Map;

public interface CameraDevice {
    CameraDeviceConfig.Builder createCameraDeviceConfig();

    void configure(CameraDeviceConfig config);

    CameraDeviceInfo getCameraDeviceInfo(String mode, String cameraType);

    void startPreview(Map<String, Surface> surfaces, CameraPreviewCallback callback, Handler handler);

    void takePicture(CameraPictureCallback callback, Handler handler);

    <T> void setParameter(CameraParameter.Key<T> key, T value);

    <T> void setParameter(CaptureRequest.Key<T> key, T value);

    void close(boolean stopPreview);
}

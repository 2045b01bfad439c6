// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): the connection to the camera service.
package com.oplus.ocs.camera;

import android.os.Handler;

import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;

import java.util.List;
import java.util.Map;

public interface CameraUnitClient {
    CameraUnitClient addOnConnectionSucceedListener(OnConnectionSucceedListener listener, Handler handler);

    CameraUnitClient addOnConnectionFailedListener(OnConnectionFailedListener listener, Handler handler);

    /** Camera type to the modes it offers. */
    Map<String, List<String>> getAllSupportCameraMode();

    void openCamera(String cameraType, CameraStateCallback callback, Handler handler);

    CameraDeviceInfo getCameraDeviceInfo(String cameraType, String mode);
}

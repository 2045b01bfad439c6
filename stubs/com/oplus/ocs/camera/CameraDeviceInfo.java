// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): what an open camera supports.
package com.oplus.ocs.camera;

import android.util.Size;

import java.util.List;

public interface CameraDeviceInfo {
    List<Size> getSupportPreviewSize(int format);

    List<Size> getSupportPictureSize();

    boolean isSupportConfigureParameter(CameraParameter.Key<?> key);

    <T> List<T> getPreviewParameterRange(CameraParameter.Key<?> key);

    List<String> getPhysicalCameraTypeList();
}

// Stand-in for Huawei Camera Kit (com.huawei.camera.camerakit): what a camera mode supports.
package com.huawei.camera.camerakit;

import android.util.Size;

import java.util.List;

public interface ModeCharacteristics {
    <T> List<Size> getSupportedPreviewSizes(Class<T> target);

    List<Size> getSupportedCaptureSizes(int format);

    float[] getSupportedZoom();

    int[] getSupportedFlashMode();
}

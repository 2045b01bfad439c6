// Stand-in for Huawei Camera Kit (com.huawei.camera.camerakit): an open camera mode.
package com.huawei.camera.camerakit;

import android.graphics.Rect;

public interface Mode {
    ModeCharacteristics getModeCharacteristics();

    ModeConfig.Builder getModeConfigBuilder();

    void configure();

    void startPreview();

    void takePicture();

    void setFocus(int focusMode, Rect rect);

    void setZoom(float zoom);

    void setFlashMode(int flashMode);

    void release();
}

// Stand-in for Huawei Camera Kit (com.huawei.camera.camerakit): the outputs of a camera mode.
package com.huawei.camera.camerakit;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

public interface ModeConfig {
    interface Builder {
        Builder addPreviewSurface(Surface surface);

        Builder addCaptureImage(Size size, int format);

        Builder setDataCallback(ActionDataCallback callback, Handler handler);

        Builder setStateCallback(ActionStateCallback callback, Handler handler);
    }
}

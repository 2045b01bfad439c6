// Stand-in for Huawei Camera Kit (com.huawei.camera.camerakit), not served by a registry. The kit
// is a service of Huawei's phones, and no device here has it: getInstance answers null, so the
// app uses its other camera paths.
package com.huawei.camera.camerakit;

import android.content.Context;
import android.os.Handler;

public abstract class CameraKit {
    public static CameraKit getInstance(Context context) {
        return null;
    }

    public abstract void createMode(String cameraId, int mode, ModeStateCallback callback, Handler handler);
}

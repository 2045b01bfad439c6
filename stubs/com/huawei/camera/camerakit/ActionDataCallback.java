// Stand-in for Huawei Camera Kit (com.huawei.camera.camerakit): pictures taken.
package com.huawei.camera.camerakit;

import android.media.Image;
import android.util.Size;

public abstract class ActionDataCallback {
    public void onImageAvailable(Mode mode, int type, Image image) {
    }

    public void onThumbnailAvailable(Mode mode, int type, Size size, byte[] data) {
    }
}

// Stand-in for Huawei Camera Kit (com.huawei.camera.camerakit): progress of capture, preview and
// focus.
package com.huawei.camera.camerakit;

public abstract class ActionStateCallback {
    public void onTakePicture(Mode mode, int state, TakePictureResult result) {
    }

    public void onPreview(Mode mode, int state, PreviewResult result) {
    }

    public void onFocus(Mode mode, int state, FocusResult result) {
    }

    public static class TakePictureResult {
    }

    public static class PreviewResult {
    }

    public static class FocusResult {
    }
}

/*
 * Capture callback for progress and saved paths; PhotoWriter calls onSaved with updateThumb 1 once
 * the watermarked JPEG is written, and onProgress from 0 to 100.
 */
package com.calvelin.xcamera.camera;

import com.calvelin.xcamera.camera.picture.JpegExtension;
import com.calvelin.xcamerasdk.model.frame.RawData;

/**
 * 拍照下参数传递
 */
public interface ShootCallback extends CameraCallback {
    void onSaved(String originPath, String thumbPath, String watermarkPath, int updateThumb, JpegExtension extension);

    void onResult(RawData result);

    void onProgress(int progress, boolean autoUpdateProgress);
}

/*
 * Receives a processed frame as a raw buffer plus EXIF data instead of a file; PhotoWriter calls
 * onSaved or onError.
 */
package com.calvelin.xcamera.camera;

import com.calvelin.xcamera.camera.picture.JpegExtension;

import java.nio.ByteBuffer;

public interface PictureCallback {
    void onStart();

    void onSaved(String savePath, String waterPath, ByteBuffer buffer, int width, int height, JpegExtension extension);

    void onError(int code);
}

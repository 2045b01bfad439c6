package com.calvelin.xcamera.ui.crop.callback;

import android.graphics.Bitmap;

/**
 * Told on the main thread with the cropped bitmap, or with the reason the crop failed.
 */
public interface BitmapCropListener {
    void onBitmapCropped(Bitmap bitmap);

    void onCropError(Throwable throwable);
}

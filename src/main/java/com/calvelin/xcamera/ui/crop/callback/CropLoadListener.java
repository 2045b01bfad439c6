package com.calvelin.xcamera.ui.crop.callback;

/**
 * Told on the main thread when CropImageView has loaded (or failed to load) its image.
 */
public interface CropLoadListener {
    void onLoadSuccess();

    void onLoadError(Throwable e);
}

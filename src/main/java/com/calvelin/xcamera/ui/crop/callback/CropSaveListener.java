package com.calvelin.xcamera.ui.crop.callback;

/**
 * Told on the main thread with the path the cropped bitmap was written to, or why it was not.
 */
public interface CropSaveListener {
    void onSaveSuccess(String path);

    void onSaveError(Throwable throwable);
}

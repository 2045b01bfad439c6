package com.calvelin.xcamera.camera

import android.graphics.Bitmap

/**
 * Capture lifecycle listener: start, failure with an integer code, and completed output. The old
 * photo page (PicturePreviewFragment) listens to its camera view (CameraPreviewView) in a second
 * form: the shot count, the save's failure or success, and the network state. Each member does
 * nothing unless a listener overrides it.
 */
interface CameraCallback {
    fun onCaptureStart() {}

    fun onCaptureError(code: Int) {}

    fun onCaptureComplete(path: String?, bitmap: Bitmap) {}

    fun onCountChanged(counter: Int, isPicture: Boolean) {}

    fun onSaveFailed(error: Int) {}

    fun onSaveSuccess(md5: String?, uri: String?, path: String?, type: Int) {}

    fun onNetworkStateChanged(locationReady: Boolean) {}
}

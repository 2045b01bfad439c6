package com.calvelin.xcamera.camera

import android.graphics.Bitmap

/**
 * Capture lifecycle listener: start, failure with an integer code, and completed output.
 */
interface CameraCallback {
    fun onCaptureStart()

    fun onCaptureError(code: Int)

    fun onCaptureComplete(path: String?, bitmap: Bitmap)
}

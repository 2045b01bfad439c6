/*
 * Runnable singleton that clears CameraHelper's previewStarted flag, which re-enables double-tap
 * switching in GestureListener.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamerasdk.product.CameraHelper

internal object ShutterMuteReset : Runnable {
    override fun run() {
        CameraHelper.getInstance().previewStarted = false
    }
}

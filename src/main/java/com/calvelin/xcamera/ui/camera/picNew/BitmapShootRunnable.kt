package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.Bitmap
import com.calvelin.xcamera.ui.camera.CameraMode
import com.calvelin.xcamera.ui.camera.PreviewGuideController

/**
 * [Runnable] that stores the second [CameraMode] as the next mode and shows what
 * [PreviewBottomWidget.getCameraResult] builds for [bitmap], with a no-op dismiss listener.
 */
internal class BitmapShootRunnable(
    private val bitmap: Bitmap,
    private val widget: PreviewBottomWidget,
) : Runnable {
    override fun run() {
        // This saves the mode just like SaveBitmapRunnable. Dismissing the result shows no
        // further guide here.
        CameraMode.instance.saveMode(CameraMode.MODE_SECOND)
        widget.getCameraResult(bitmap, object : PreviewGuideController.DismissListener {
            override fun onDismiss(animated: Boolean) = Unit
        }).showSafely()
    }
}

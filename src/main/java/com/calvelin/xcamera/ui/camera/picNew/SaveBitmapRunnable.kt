package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.Bitmap
import android.text.TextUtils
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.CameraMode
import com.calvelin.xcamera.ui.camera.PreviewGuideController
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt

/**
 * [Runnable] that stores the second [CameraMode] as the next mode and shows what
 * [PreviewBottomWidget.getCameraResult] builds for [bitmap]. On dismiss, when no group id
 * is set, the work-group guide follows at once or through the widget's scheduler manager.
 */
internal class SaveBitmapRunnable(
    private val bitmap: Bitmap,
    private val widget: PreviewBottomWidget,
    private val result: ShootResultExt,
) : Runnable {
    override fun run() {
        // The second mode is saved as the next one before the result is shown.
        CameraMode.instance.saveMode(CameraMode.MODE_SECOND)
        widget.getCameraResult(bitmap, object : PreviewGuideController.DismissListener {
            override fun onDismiss(animated: Boolean) {
                // The work-group guide follows only when no group id is stored.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
                    if (animated) {
                        widget.showWorkgroupGuide().showSafely()
                    } else {
                        // If the scheduler manager is null, the guide is not shown at all.
                        widget.getSchedulerManager()?.addRunnable {
                            // The group id is checked again when the queue runs, because it may have been
                            // set in the meantime.
                            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
                                widget.showWorkgroupGuide().showSafely()
                            }
                        }
                    }
                }
            }
        }).showSafely()
    }
}

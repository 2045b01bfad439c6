/*
 * Reports the outcome of a shot to the activity's LifecycleStore under "key_shoot_photo_result".
 * On error it publishes the last shoot result marked as share mode, plus confirm mode when
 * applyWatermark is set, then marked as an error. Confirm mode also marks the shoot as finished,
 * while puzzle mode does not. Saved pictures are delegated to LastShootResultCallBack, and the
 * remaining callbacks do nothing.
 */
package com.calvelin.xcamera.ui.camera.picNew.result.shoot

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.camera.ShootCallback
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withError
import com.calvelin.xcamera.ui.camera.picNew.bean.withShareMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withShootFinish
import com.calvelin.xcamerasdk.model.frame.RawData

class ShootStatusCallback(
    private val context: FragmentActivity,
    private val applyWatermark: Boolean,
    private val shootMode: Int,
    private val lastShootResultExt: ShootResultExt,
) : ShootCallback {
    override fun onCaptureError(errorCode: Int) {
        // Branches are tried in order, so a mode that passes both checks takes the confirm path. A
        // mode that passes neither publishes nothing.
        when {
            shootMode.isConfirmMode() -> {
                with(LifecycleStore) { (context).set("key_shoot_photo_result",
                    lastShootResultExt.processResult().withError().withShootFinish()) }
            }
            shootMode.isPuzzleMode() -> {
                with(LifecycleStore) { (context).set("key_shoot_photo_result", lastShootResultExt.processResult().withError()) }
            }
        }
    }

    override fun onSaved(
        shootContextName: String?,
        dataId: String?,
        processInfo: String?,
        orientation: Int,
        extension: JpegExtension?
    ) {
        // The shoot mode is passed through as LastShootResultCallBack's first argument, and the
        // activity serves as its lifecycle owner.
        LastShootResultCallBack(shootMode, context, lastShootResultExt).savePicSuccess(
            shootContextName,
            dataId,
            processInfo,
            orientation,
            extension
        )
    }

    override fun onResult(result: RawData?) {
    }

    override fun onCaptureComplete(fileName: String?, waterBitmap: Bitmap) {
    }

    override fun onCaptureStart() {
    }

    override fun onProgress(stage: Int, percentage: Boolean) {
    }

    /**
     * With applyWatermark true this yields withShareMode().withConfirmMode(); with false it yields
     * withShareMode() alone.
     */
    private fun ShootResultExt.processResult(): ShootResultExt {
        var shootResult = withShareMode()
        if (applyWatermark) {
            shootResult = shootResult.withConfirmMode()
        }
        return shootResult
    }
}

/*
 * Watermark-bitmap callback for the confirm flow. It plays the shutter sound when capture starts.
 * On completion it publishes a result built from the watermark bitmap and orientation. On error it
 * logs and reports the code, then publishes an error result and an error status. All results go
 * into LifecycleStore on the given lifecycle owner.
 */
package com.calvelin.xcamera.ui.camera.picNew.result.shoot

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.camera.WaterBitmapCallback
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.createError
import com.calvelin.xcamera.ui.camera.picNew.bean.errorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.noWaterResult
import com.calvelin.xcamera.ui.camera.picNew.bean.withAiPeopleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmMode
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer
import com.calvelin.xcamerasdk.managers.CameraStatsReporter

class TakeConfirmCallback(private val orientation: Int, private val addToAlbum : Boolean, private val cameraSoundPlayer: CameraSoundPlayer, private val lifecycleOwner: LifecycleOwner):
    WaterBitmapCallback {
    private val tag = "TakeConfirmCallBack"
    override fun onCaptureComplete(dataId: String?, waterBitmap: Bitmap) {
        ServiceRegistry.logService.logInfo(tag, "onWaterBitmapCreate $dataId")
        // The bitmap and the constructor's orientation are combined by noWaterResult before being
        // stored.
        with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", applyShootResult(noWaterResult(waterBitmap, orientation))) }
    }

    fun applyShootResult(shootResultExt: ShootResultExt): ShootResultExt {
        if (addToAlbum) {
            // return value is not used; the passed-in result is returned
            shootResultExt.withAiPeopleMode()
        }
        return shootResultExt
    }

    override fun onCaptureStart() {
        cameraSoundPlayer.playShutterSound()
    }

    override fun onCaptureError(errorCode: Int) {
        ServiceRegistry.logService.logInfo(tag, "save pic fail $errorCode")
        // The code reaches the stats reporter before any store update.
        CameraStatsReporter.getInstance().reportCameraState(errorCode)
        // The photo result is set before the status, under two separate keys. The status error is
        // created with the constant 2.
        with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", applyShootResult(errorResult().withConfirmMode())) }
        with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createError(2)) }
    }
}

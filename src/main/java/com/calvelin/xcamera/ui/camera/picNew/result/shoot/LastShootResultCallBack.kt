/*
 * Rebuilds the shoot result from a previous ShootResultExt instead of making a new one. It marks
 * the result with share and confirm mode before storing it under key_shoot_photo_result. It
 * reports itself as not capture-ready.
 */
package com.calvelin.xcamera.ui.camera.picNew.result.shoot

import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withError
import com.calvelin.xcamera.ui.camera.picNew.bean.withShareMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withShootFinish
import com.calvelin.xcamera.ui.camera.picNew.bean.withoutProcessing
import com.calvelin.xcamera.ui.camera.picNew.capture.TakeResultManager

class LastShootResultCallBack(
    type: Int,
    lifecycleOwner: LifecycleOwner,
    private val lastShootResult: ShootResultExt,
) : TakeResultManager(type, lifecycleOwner) {

    private fun toFormattedResult(result: ShootResultExt) = result.withShareMode().withConfirmMode()

    /**
     * Confirm mode also marks the shoot finished, while puzzle mode only marks the error. Any
     * other type stores nothing.
     */
    override fun handleError() {

        when {
            type.isConfirmMode() -> {
                with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result",
                    toFormattedResult(lastShootResult.withError().withShootFinish()).withoutProcessing()) }
            }

            type.isPuzzleMode() -> {
                with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result",
                    toFormattedResult(lastShootResult.withError()).withoutProcessing()) }
            }
        }
    }

    override fun isCaptureReady(): Boolean {

        return false
    }

    /**
     * Only the master path, compare path and extension are copied onto the formatted previous
     * result. exifFile and effect are ignored, and a null masterFile becomes an empty string.
     */
    override fun createShootResult(
        masterFile: String?,
        exifFile: String?,
        compareFile: String?,
        effect: Int,
        extension: JpegExtension?
    ): ShootResultExt {
        val result = toFormattedResult(lastShootResult)
        result.masterPicPath = masterFile ?: ""
        result.waterPicPath = compareFile
        result.jpegExtension = extension
        with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", result.withoutProcessing()) }
        return result
    }
}

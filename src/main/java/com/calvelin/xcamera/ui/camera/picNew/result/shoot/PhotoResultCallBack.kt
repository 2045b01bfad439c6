/*
 * Builds and publishes the photo result after a save, for confirm and puzzle shooting modes. Each
 * success or error writes both a result under key_shoot_photo_result and a status of 2 for the
 * matching mode. When the work group allows it, the result is also passed to updateMediaFiles.
 */
package com.calvelin.xcamera.ui.camera.picNew.result.shoot

import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.createConfirm
import com.calvelin.xcamera.ui.camera.picNew.bean.errorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.masterWaterResult
import com.calvelin.xcamera.ui.camera.picNew.bean.puzzleErrorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.puzzleResultWithFlag
import com.calvelin.xcamera.ui.camera.picNew.bean.createPuzzle
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmFinished
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.capture.TakeResultManager

class PhotoResultCallBack(type: Int, lifecycleOwner: LifecycleOwner) : TakeResultManager(type, lifecycleOwner) {


    override fun handleError() {
        when {
            type.isConfirmMode() -> {
                with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", errorResult().withConfirmMode().withConfirmFinished()) }
                with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createConfirm(2)) }
            }

            type.isPuzzleMode() -> {
                with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", puzzleErrorResult().withConfirmMode().withConfirmFinished()) }
                with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createPuzzle(2)) }
            }
        }
    }

    /**
     * type must be a confirm or puzzle mode. Otherwise result stays null, null is stored, and both
     * non-null assertions throw.
     */
    override fun createShootResult(
        masterFile: String?,
        exifFile: String?,
        compareFile: String?,
        effect: Int,
        extension: JpegExtension?
    ): ShootResultExt {
        val result: ShootResultExt? = when {
            // The group id comes from the extension's EXIF user comment and falls back to an empty
            // string. Confirm results take both the master and compare files.
            type.isConfirmMode() -> masterWaterResult(masterFile ?: "", compareFile ?: "", extension, extension?.exifInfoUserComment?.data?.watermarkFromGroupID
                    ?: "").withConfirmMode().withConfirmFinished()

            // Puzzle results use only the compare file and pass false as the flag.
            type.isPuzzleMode() -> puzzleResultWithFlag(compareFile ?: "", false, extension, extension?.exifInfoUserComment?.data?.watermarkFromGroupID
                    ?: "").withConfirmMode().withConfirmFinished()

            else -> null
        }


        when {
            type.isConfirmMode() -> {
                with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createConfirm(2)) }
            }

            type.isPuzzleMode() -> {
                with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createPuzzle(2)) }
            }

        }

        // The result is published before the work-group check, so subscribers see it whether or
        // not media files are updated.
        with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", result) }
        if (checkWorkGroupAllowed()) {
            updateMediaFiles(result!!)
        }
        return result!!
    }

    override fun isCaptureReady(): Boolean {
        return true
    }
}

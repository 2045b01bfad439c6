/*
 * Publishes the outcome of a normal capture to the LifecycleStore for confirm and puzzle take
 * modes. createShootResult builds the mode's result from the saved paths and the watermark group
 * ID in the JPEG extension's EXIF user comment. It sets the photo result before the shoot status,
 * and in confirm mode may update media files when checkWorkGroupAllowed passes. handleError writes
 * the error counterparts in the same order. isCaptureReady always returns true.
 */
package com.calvelin.xcamera.ui.camera.picNew.capture

import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.createConfirm
import com.calvelin.xcamera.ui.camera.picNew.bean.createPuzzle
import com.calvelin.xcamera.ui.camera.picNew.bean.errorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.masterWaterResult
import com.calvelin.xcamera.ui.camera.picNew.bean.puzzleErrorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.puzzleResultWithFlag

class NormalTakeResultManager(mode: Int, lifecycleOwner: LifecycleOwner) : TakeResultManager(mode, lifecycleOwner) {

    companion object {
        private val TAG = "NormalTakeResultManager"
    }

    /**
     * For modes that are neither confirm nor puzzle, only the log line is written; nothing is
     * stored.
     */
    override fun handleError() {
        Logger.instance.logFatal(TAG, "normal take picture failed,takeMode $type")
        if (type.isConfirmMode()) {
            with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", errorResult()) }
            with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createConfirm(2)) }
        } else if (type.isPuzzleMode()) {
            with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", puzzleErrorResult()) }
            with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createPuzzle(2)) }

        }
    }

    /**
     * secondPath and mode are not read. Missing paths become "", and a null extension, user
     * comment or data yields "" as the group ID.
     */
    override fun createShootResult(masterPicPath: String?, secondPath: String?, waterPicPath: String?, mode: Int, extension: JpegExtension?): ShootResultExt {
        val result = if (type.isConfirmMode()) {
            masterWaterResult(masterPicPath ?: "", waterPicPath ?: "", extension, extension?.exifInfoUserComment?.data?.watermarkFromGroupID
                    ?: "")
        } else if (type.isPuzzleMode()) {
            // The puzzle result carries only the watermarked path; the master path is not used and
            // the flag is false.
            puzzleResultWithFlag(waterPicPath ?: "", false, extension, extension?.exifInfoUserComment?.data?.watermarkFromGroupID
                    ?: "")
        } else null
        // The result is stored before the status, matching the order in handleError.
        with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", result) }
        Logger.instance.logInfo(TAG, "normal take picture success,takeMode $type")
        if (type.isConfirmMode()) {
            with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createConfirm(2)) }
        } else if (type.isPuzzleMode()) {
            with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createPuzzle(2)) }
        }
        // The media update runs only in confirm mode, after both store writes.
        if (checkWorkGroupAllowed() && type.isConfirmMode()) {
            updateMediaFiles(result!!)
        }
        return result!!
    }

    override fun isCaptureReady(): Boolean = true
}

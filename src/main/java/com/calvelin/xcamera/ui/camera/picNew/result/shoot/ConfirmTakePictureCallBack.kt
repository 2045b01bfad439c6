/*
 * Handles camera capture callbacks for the confirm and puzzle shooting flows. It plays the shutter
 * sound at capture start and mirrors progress into the activity's LifecycleStore. On a capture
 * error it shows the message, publishes a failed result and status, and reports the error code. A
 * saved picture is handed to a new PhotoResultCallBack built with the same shootStatus.
 */
package com.calvelin.xcamera.ui.camera.picNew.result.shoot

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.camera.ShootCallback
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace
import com.calvelin.xcamera.ui.camera.picNew.bean.errorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.createError
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.puzzleErrorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmFinished
import com.calvelin.xcamera.ui.camera.picNew.bean.withError
import com.calvelin.xcamera.ui.camera.picNew.bean.withoutProcessing
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.xcamerasdk.managers.ReportManager
import com.calvelin.xcamerasdk.model.frame.RawData
import com.calvelin.xcamerasdk.util.ConstantsKey
import com.calvelin.xcamerasdk.util.camera.CameraConstants
import io.reactivex.android.schedulers.AndroidSchedulers

class ConfirmTakePictureCallBack(val activity: FragmentActivity, private val soundPlayer: CameraSoundPlayer, private val shootStatus: Int) : ShootCallback {
    private val tag = "ConfirmTakePictureCallBack"
    /**
     * Only progress is stored; hasFocus is ignored.
     */
    override fun onProgress(progress: Int, hasFocus: Boolean) {
        with(LifecycleStore) { (activity).put("key_shoot_progress", progress) }
    }

    override fun onResult(rawData: RawData?) {}
    /**
     * Only records timing and adds a condition about the watermark bitmap; the bitmap itself is
     * not used here.
     */
    override fun onCaptureComplete(path: String?, waterBitmap: Bitmap) {
        CameraStatsReporter.getInstance().recordPostTime()
        ServiceLocator
                .getInstance(ConditionService::class.java)
                .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                .and("on water bitmap create that path is $path")
    }


    override fun onCaptureError(code: Int) {
        Logger.logFatal(tag, "takePicture savePicFail error code: $code")
        CameraStatsReporter.getInstance().reportCameraState(code)
        // Only the dialog is posted to the main thread; the store writes and reports below run on
        // the calling thread.
        AndroidSchedulers.mainThread().scheduleDirect { CameraConstants.ErrorMessages.showCaptureError(activity, code) }
        when {
            shootStatus.isConfirmMode() -> {
                with(LifecycleStore) { (activity).set("key_shoot_photo_result", errorResult().withConfirmFinished().withError().withoutProcessing()) }
            }

            shootStatus.isPuzzleMode() -> {
                with(LifecycleStore) { (activity).set("key_shoot_photo_result", puzzleErrorResult().withConfirmFinished().withError().withoutProcessing()) }
            }
        }
        // The error status is built from shootStatus itself, so it carries whichever mode the
        // callback was created with.
        with(LifecycleStore) { (activity).set("key_shoot_status", createError(shootStatus)) }
        ReportManager.getInstance().recordConfig.and("save pic fail this code is $code").evaluate()
        TakePhotoTrace.recordErrorCode(code)
        TakePhotoTrace.reportIfSampled()
    }


    override fun onCaptureStart() {
        soundPlayer.playShutterSound()
    }


    override fun onSaved(fileName: String?, exifFilePath: String?, compareFileName: String?, effect: Int, extension: JpegExtension?) {

        PhotoResultCallBack(shootStatus, activity).savePicSuccess(fileName, exifFilePath, compareFileName, effect, extension)

    }


}

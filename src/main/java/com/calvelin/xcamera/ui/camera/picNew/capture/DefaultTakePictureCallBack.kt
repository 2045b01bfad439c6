/*
 * Handles each stage of a normal capture for one take mode. It plays the shutter sound at start
 * and forwards every progress value to the activity's LifecycleStore. In confirm mode it also
 * forwards the raw frame and the watermark bitmap. Successful saves go to a fresh
 * NormalTakeResultManager. Failures are logged, reported, shown to the user and stored as
 * mode-specific error results. Save errors -4 and -5 drive the shared PathErrorCount,
 * PathErrorDialogShown and PathErrorHandled, which allow at most one album-missing dialog and one
 * unknown-error dialog. A successful save resets only the count, not the flags.
 */
package com.calvelin.xcamera.ui.camera.picNew.capture

import android.graphics.Bitmap
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.camera.ShootCallback
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace
import com.calvelin.xcamera.ui.camera.picNew.bean.bitmapResult
import com.calvelin.xcamera.ui.camera.picNew.bean.createError
import com.calvelin.xcamera.ui.camera.picNew.bean.errorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.puzzleErrorResult
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.xcamerasdk.managers.ReportManager
import com.calvelin.xcamerasdk.model.frame.RawData
import com.calvelin.xcamerasdk.util.ConstantsKey
import com.calvelin.xcamerasdk.util.camera.CameraConstants
import io.reactivex.android.schedulers.AndroidSchedulers
import xhey.com.common.utils.CommonUtils.StoragePaths
/**
 * takeMode decides what is published. Confirm mode gets raw data, the bitmap and an error result.
 * Puzzle mode gets a puzzle error result only on failure. Every mode gets the error status.
 */
class DefaultTakePictureCallBack(val activity: FragmentActivity, private val cameraSoundPlayer: CameraSoundPlayer, private val takeMode: Int) : ShootCallback {
    private val tag: String = "DefaultTakePictureCallBack"

    override fun onProgress(progress: Int, flag: Boolean) {
        // Stored for every takeMode; the flag argument is ignored.
        with(LifecycleStore) { (activity).put("key_shoot_progress", progress) }
    }


    override fun onResult(rawData: RawData?) {
        if (takeMode.isConfirmMode()) {
            // A null rawData is stored as is.
            with(LifecycleStore) { (activity).put("key_shoot_raw_photo_result", rawData) }
        }
    }

    override fun onCaptureComplete(path: String?, waterBitmap: Bitmap) {
        if (takeMode.isConfirmMode()) {
            ServiceLocator.getInstance(ConditionService::class.java)
                    .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                    .or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                    .and("on water bitmap create that path is $path")
            // A null path becomes "", so bitmapResult always receives a non-null path.
            with(LifecycleStore) { (activity).set("key_shoot_photo_result", bitmapResult(path
                    ?: "", waterBitmap)) }
        }
    }

    override fun onCaptureError(errorCode: Int) {
        Logger.instance.logFatal(tag, "takePicture savePicFail error code: $errorCode")
        CameraStatsReporter.getInstance().reportCameraState(errorCode)
        // Only the error message is posted to the main thread. The store writes and reports below
        // run on the calling thread.
        AndroidSchedulers.mainThread().scheduleDirect {
            CameraConstants.ErrorMessages.showCaptureError(activity, errorCode)
        }
        if (takeMode.isConfirmMode()) {
            with(LifecycleStore) { (activity).set("key_shoot_photo_result", errorResult()) }
        } else if (takeMode.isPuzzleMode()) {
            with(LifecycleStore) { (activity).set("key_shoot_photo_result", puzzleErrorResult()) }
        }
        // Set for every take mode, after any mode-specific photo result.
        with(LifecycleStore) { (activity).set("key_shoot_status", createError(takeMode)) }
        ReportManager.getInstance().recordConfig.and("save pic fail this code is $errorCode").evaluate()
        TakePhotoTrace.recordErrorCode(errorCode)
        // Codes -4 and -5 check the system DCIM directory and may lead to an error dialog after repeated failures
        if (errorCode == -4 || errorCode == -5) {
            // DCIM details are traced only when StoragePaths reports a system DCIM error and can
            // name the failing directory.
            if (StoragePaths.hasSystemDcimError()) {
                val file = StoragePaths.getErrorDcimDir()
                if (file != null) {
                    Logger.instance.logInfo(tag, "  has system dicm error " + file.path)
                    val dicmBroken = StoragePaths.checkDcimDir(file)
                    TakePhotoTrace.recordSystemFail(file.path, StoragePaths.dcimErrorInfo, dicmBroken)
                }
            } else {
                Logger.instance.logInfo(tag, "no has system dicm error")
            }
            // For -4 and -5 the trace is always reported; other codes go through reportIfSampled
            // instead.
            TakePhotoTrace.reportTrace()
            // The increment and the dialog checks run together in one main-thread task.
            AndroidSchedulers.mainThread().scheduleDirect {
                PathErrorCount += 1
                Logger.instance.logInfo(tag, "   system dicm PathErrorCount $PathErrorCount")
                // Trace: on the third -4/-5 failure since the last success, the count is 3 and
                // DialogShown is false. If the album path differs from the saved custom path, the
                // album-missing dialog appears; otherwise the unknown-error dialog appears. On the
                // fourth failure the count is 4 and DialogShown is true, so the else branch shows
                // the unknown-error dialog unless it was already shown.
                if ((PathErrorCount) == 3 && !PathErrorDialogShown) {
                    val currentMediaDirPath = StoragePaths.createParentAlbumDir().path
                    PathErrorDialogShown = true
                    if (!currentMediaDirPath.equals(PrefsStore.getCustomPathSave())) {
                        Logger.instance.logInfo(tag, "   system dicm 1 showPathErrorDialog ")
                        showAlbumMissingDialog()
                    } else {
                        if (!PathErrorHandled) {
                            PathErrorHandled = true
                            Logger.instance.logInfo(tag, "   system dicm 2 showPathErrorDialog ")
                            showUnknownErrorDialog()
                        }
                    }
                } else {
                    // With fewer than three failures DialogShown is still false, so nothing
                    // happens here.
                    if (PathErrorDialogShown && !PathErrorHandled) {
                        PathErrorHandled = true
                        Logger.instance.logInfo(tag, "   system dicm 3 showPathErrorDialog ")
                        showUnknownErrorDialog()
                    }
                }
            }
        } else {
            TakePhotoTrace.reportIfSampled()
        }
    }

    private fun showAlbumMissingDialog() {
        // The consumer receives the user's choice, and AlbumDirConsumer creates the directory only
        // when it is true.
        DialogUtil.showConfirmDialog(activity, "照片保存失败", "找不到您的相册，我们会为您新建一个来尝试解决问题", "取消", "好的", AlbumDirConsumer)
    }

    /**
     * Holds no reference to the activity; it only calls StoragePaths and PrefsStore.
     */
    private object AlbumDirConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            createAlbumDir(t)
        }

        private fun createAlbumDir(createDir: Boolean) {
            if (createDir) {
                val currentMediaDirPath = StoragePaths.createParentAlbumDir()
                // Saving the new path as the custom path makes the album-path comparison in
                // onCaptureError find them equal afterwards.
                PrefsStore.setCustomPathSave(currentMediaDirPath.path)
            }
        }

    }

    /**
     * Confirming opens customer service for this activity; cancelling does nothing.
     */
    fun showUnknownErrorDialog() {
        DialogUtil.showConfirmDialog(activity, "照片保存失败", "未知原因。可联系工程师协助解决。", "取消", "好的", Consumer<Boolean> { isSure: Boolean ->
            if (isSure) {
                CameraUtils.openCustomerService(activity)
            }
        })
    }


    override fun onCaptureStart() {
        cameraSoundPlayer.playShutterSound()
    }

    override fun onSaved(masterPicPath: String?, secondPath: String?, waterPicPath: String?, mode: Int, extension: JpegExtension?) {
        // Reset on the calling thread, so the dialog needs three -4/-5 failures after the last
        // success. The dialog flags stay set.
        PathErrorCount = 0
        // The manager takes the callback's takeMode, while the mode argument is only passed on to
        // savePicSuccess.
        NormalTakeResultManager(takeMode, activity).savePicSuccess(masterPicPath, secondPath, waterPicPath, mode, extension)
    }
}

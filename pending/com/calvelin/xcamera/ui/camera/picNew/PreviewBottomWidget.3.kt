package com.calvelin.xcamera.ui.camera.picNew

import android.animation.AnimatorSet
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.b
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.alone.StandAloneManager
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.openUploadWebViewGuide
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.createWxShared
import com.calvelin.xcamera.ui.camera.picNew.bean.isCancelOrError
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmFinished
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPending
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPendingNoShare
import com.calvelin.xcamera.ui.camera.picNew.bean.isNotConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isProcessing
import com.calvelin.xcamera.ui.camera.picNew.bean.isVideoMode
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewViewModel
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamerasdk.util.ConstantsKey
import java.lang.ref.WeakReference

// Handles shoot results, the sync and share flows, the watermark lookup and the confirm dialog.
// Members used here that are declared elsewhere in the class:
//   fun getBinding(widget: PreviewBottomWidget): VideoActionBinding?
//   fun updateBindings()
//   fun updateSyncButtonState()
//   fun isLocalSaveDisabled(): Boolean
//   fun handleMissingResult()
//   fun handleShootFinish(ext: ShootResultExt)
//   fun startShareWXFile(path: String?)
//   fun startShareFile(path: String?)
class PreviewBottomWidget : BasePreviewWidget() {

    private var dialogManager: LoadingDialogFragment? = null
    private var animatorSet: AnimatorSet? = null; private var dialogRef: WeakReference<b>? = null

    private var buttonName: String? = null

    private var imageView: ImageView? = null
    private var pendingRunnable: Runnable? = null
    private val logTag: String
    private var delayedRunnable: Runnable? = null

    private fun observeWaterMarkDragging() {
        // While the watermark is dragged, every bottom control is disabled and then re-enabled on
        // release. Both the store key and the observer are tied to parentLifecycleOwner.
        DataStores.observe(
            StoreKey.valueOf("key_water_mark_dragging", parentLifecycleOwner),
            Boolean::class.java,
            object : Observer<Boolean> {
                override fun onChanged(isDragging: Boolean) {
                    if (isDragging) {
                        getBinding(this@PreviewBottomWidget)?.cancelText?.isEnabled = false
                        getBinding(this@PreviewBottomWidget)?.shareText?.isEnabled = false
                        getBinding(this@PreviewBottomWidget)?.uploadText?.isEnabled = false
                        getBinding(this@PreviewBottomWidget)?.sureIcon?.isEnabled = false
                        getBinding(this@PreviewBottomWidget)?.titleText?.isEnabled = false
                        getBinding(this@PreviewBottomWidget)?.waterText?.isEnabled = false
                        getBinding(this@PreviewBottomWidget)?.divider?.isEnabled = false
                    } else {
                        getBinding(this@PreviewBottomWidget)?.cancelText?.isEnabled = true
                        getBinding(this@PreviewBottomWidget)?.shareText?.isEnabled = true
                        getBinding(this@PreviewBottomWidget)?.uploadText?.isEnabled = true
                        getBinding(this@PreviewBottomWidget)?.sureIcon?.isEnabled = true
                        getBinding(this@PreviewBottomWidget)?.titleText?.isEnabled = true
                        getBinding(this@PreviewBottomWidget)?.waterText?.isEnabled = true
                        getBinding(this@PreviewBottomWidget)?.divider?.isEnabled = true
                    }
                }
            },
            parentLifecycleOwner
        )
    }

    private fun showHowToSync() {
        openUploadWebViewGuide(context)
        EventReporter.reportPhotoConfirmClick("howToSync")
    }

    private fun showPreviewImage(path: String, bitmap: Bitmap?) {
        getViewModel<PreviewViewModel>()?.setPreviewResource(
            ShootViewModel.PreviewModel(
                waterPicPath = path,
                bitmap = bitmap
            )
        )
    }

    private fun handlePuzzleShootResult(ext: ShootResultExt) {
        val puzzleLogEnd: () -> Boolean = { puzzleShootResultLogEnd(ext) }
        // The log end and the tip check run once, when the puzzle finishes, even if that final
        // result is a cancel or an error.
        if (ext.isPuzzleFinish) {
            puzzleLogEnd.invoke()
            checkAccurateLocTip()
        }
        if (!isCancelOrError(ext)) {
            if (!ext.isPuzzleFinish) {
                // Each unfinished, successful puzzle frame adds one media item, attaching the
                // cloud watermark when one is available. A null path is stored as "".
                getCloudWatermark().let { cloudWaterMark ->
                    if (cloudWaterMark != null) {
                        Logger.instance.logFatal(
                            "waterMarkLru",
                            "==cloudWaterMark====" + GsonHolder.gson.toJson(cloudWaterMark)
                        )
                        ServiceLocator.getInstance(ConditionService::class.java).secondAsync(ConstantsKey.Key.KEY_PUZZLE_RECORD).secondAsync(
                                ConstantsKey.Key.KEY_PICTURE_RECORD).firstAsync("add  pic and water mark that path is ${ext.waterPicPath}")
                        getViewModel<PreviewViewModel>()?.addMediaItem(
                            ext.waterPicPath ?: "",
                            ext.jpegExtension,
                            cloudWaterMark
                        )
                    } else {
                        ServiceLocator.getInstance(ConditionService::class.java).secondAsync(ConstantsKey.Key.KEY_PUZZLE_RECORD).secondAsync(
                                ConstantsKey.Key.KEY_PICTURE_RECORD).firstAsync("add  pic and water mark that path is ${ext.waterPicPath}")
                        getViewModel<PreviewViewModel>()?.addMediaItem(
                            ext.waterPicPath ?: "",
                            ext.jpegExtension
                        )
                        Logger.instance.logFatal(
                            "waterMarkLru",
                            "==watermarkContent===cloudWaterMark=null"
                        )
                    }
                }
            } else if (ext.isPuzzleFinish && isLocalSaveDisabled()) {
                getViewModel<PreviewViewModel>()?.setPreviewResource(
                    ShootViewModel.PreviewModel(
                        waterPicPath = ext.waterPicPath ?: ""
                    )
                )
            }
        }
        updateBindings()
        updateSyncButtonState()
    }

    private fun handleVideoShootResult(ext: ShootResultExt) {
        ServiceLocator.getInstance(ConditionService::class.java).secondAsync(ConstantsKey.Key.KEY_VIDEO_RECORD).firstAsync("preview refresh icon ,the path is ${ext.videoPath}")
        // Cancel or error is checked first, so the later branches handle only valid results.
        when {
            isCancelOrError(ext) -> {
                ServiceLocator.getInstance(ConditionService::class.java).secondAsync(ConstantsKey.Key.KEY_VIDEO_RECORD).firstAsync(" video is invalid state $ext")
            }
            // Both finished cases point the preview at the video path, with "" when it is null.
            isNotConfirmMode(ext) && ext.isVideoFinish && !ext.isCancel -> {
                getViewModel<PreviewViewModel>()?.setPreviewResource(
                    ShootViewModel.PreviewModel(
                        ext.videoPath ?: ""
                    )
                )
                checkAccurateLocTip()
                ServiceLocator.getInstance(ConditionService::class.java).secondAsync(ConstantsKey.Key.KEY_VIDEO_RECORD)
                    .firstAsync("preview reset to SHOOT_STATUS_PREVIEW")
            }
            isConfirmFinished(ext) -> {
                getViewModel<PreviewViewModel>()?.setPreviewResource(
                    ShootViewModel.PreviewModel(
                        ext.videoPath ?: ""
                    )
                )
                checkAccurateLocTip()
                ServiceLocator.getInstance(ConditionService::class.java).secondAsync(ConstantsKey.Key.KEY_VIDEO_RECORD)
                    .firstAsync("preview reset to SHOOT_STATUS_PREVIEW")
            }
        }
        updateBindings()
        updateSyncButtonState()
    }

    private fun handleShootPhotoResult(ext: ShootResultExt) {

        if (ext.isShareMode) {
            // The loading dialog is dismissed on both error and success, so it never outlives a
            // share-mode result.
            if (isCancelOrError(ext)) {
                dialogManager?.dismissDialog()
                ServiceLocator.getInstance(ConditionService::class.java).secondAsync(ConstantsKey.Key.KEY_PICTURE_RECORD).firstAsync("photo result error by share mode")
            } else {
                dialogManager?.dismissDialog()
                ServiceLocator.getInstance(ConditionService::class.java).secondAsync(ConstantsKey.Key.KEY_PICTURE_RECORD).firstAsync("photo result by share mode")
                // Confirm mode shares the watermarked photo and requires waterPicPath to be
                // non-null, since !! throws otherwise. The other branch shares the video and
                // requires videoPath.
                if (ext.takeMode.isConfirmMode()) {

                    if (ext.isShareWXMode) {
                        startShareWXFile(ext.waterPicPath!!)
                    } else {
                        startShareFile(ext.waterPicPath!!)
                    }
                    // Only confirm-mode photos upload watermark files, after the share has
                    // started.
                    QrCodeManager.uploadWatermarkFiles(
                        context,
                        lifecycleScope,
                        ext.jpegExtension,
                        ext.waterPicPath
                    )
                } else {
                    if (ext.isShareWXMode) {
                        startShareWXFile(ext.videoPath!!)
                    } else {
                        startShareFile(ext.videoPath!!)
                    }
                }
            }
            // Every exit refreshes the bindings and the sync button state, so the buttons match
            // the latest result.
            updateBindings()
            updateSyncButtonState()
            return
        }

        val photoResultLogEnd: () -> Boolean = { shootPhotoResultLogEnd(ext) }

        // A pending confirm without share only refreshes the UI. The preview and records are left
        // until the user confirms.
        if (ext.isConfirmPendingNoShare()) {


            updateBindings()
            updateSyncButtonState()
            photoResultLogEnd.invoke()
            ServiceRegistry.logService.logInfo(logTag, "KEY_SHOOT_PHOTO_RESULT confirm picture")
            return
        }

        if (isCancelOrError(ext)) {


            updateBindings()
            updateSyncButtonState()
            photoResultLogEnd.invoke()
            ServiceRegistry.logService.logInfo(
                logTag,
                "KEY_SHOOT_PHOTO_RESULT e:${ext.isError} " +
                        " c:${ext.isCancel}"
            )
            return
        }

        photoResultLogEnd.invoke()
        checkAccurateLocTip()
        handleShootFinish(ext)

        // isFirstLoad is cleared here, so this block runs for the first finished photo and then
        // only while local save is disabled.
        if (isLocalSaveDisabled() || TodayApplication.getApplicationModel().isFirstLoad) {
            TodayApplication.getApplicationModel().isFirstLoad = false
            saveWatermarkRecord(ext.waterPicPath, ext.jpegExtension)
            getViewModel<PreviewViewModel>()?.setPreviewResource(
                ShootViewModel.PreviewModel(
                    waterPicPath = ext.waterPicPath ?: ""
                )
            )
        }
        updateBindings()
        updateSyncButtonState()


    }


    private fun saveWatermarkRecord(path: String?, extension: JpegExtension?) {
        if (path != null) {
            val timeMillis = System.currentTimeMillis()
            StandAloneManager.savePhoto(
                path,
                PrefsStore.getWaterMarkLocationText(),
                if (extension != null) ExifUtils.parseExifTimeMillis(extension.dateTimeOriginal) else timeMillis
            )
        }
    }


    private fun getCloudWatermark(): WatermarkContent? {
        var watermarkContent: WatermarkContent? = null
        val watermarkId = PrefsStore.getCloudWaterMarkId()
        // The id "20" takes the selected project watermark instead of a stored one.
        watermarkContent = if ("20".equals(watermarkId)) {
            WaterMarkUtil.getSelectedProjectWaterMark()
        } else {
            WatermarkDataProcessor.getInstance().readWatermark(watermarkId)
        }
        // The content is returned only when no work group is selected. With a group selected the
        // result is always null.
        return if (PrefsStore.WorkGroupSettings.getSelectedGroup() == null && watermarkContent != null) {
            Logger.instance.logFatal(
                "waterMarkLru",
                "==cloudWaterMark====" + GsonHolder.gson.toJson(watermarkContent)
            )
            watermarkContent
        } else null
    }

    private fun checkAccurateLocTip() {


        val takeMode = getCurrentData<ShootViewModel>()?.curMode?.value
        // The tip check runs only when curMode is 2 or 3. A tip state of 2 sets
        // "key_get_accurate_loc_tip" on the context's lifecycle store.
        if (takeMode == 2 || takeMode == 3) {
            if (RealTimeTipHelper.getTipState(context, findViewById(R.id.syncPicTv) as AppCompatTextView?) == 2) {
                LifecycleStore.put(context as LifecycleOwner, "key_get_accurate_loc_tip", true)
            }
        }
    }

    private fun onConfirmClicked() {
        // The result must be a ShootResultExt stored under "key_shoot_photo_result" in the
        // context's lifecycle store, and the context must be a LifecycleOwner or the cast throws.
        // A null result shows a toast and hands off to handleMissingResult.
        val ext = LifecycleStore.get(context as LifecycleOwner, "key_shoot_photo_result") as ShootResultExt?
        if (ext == null) {
            ToastUtils.showCustomToast("数据异常，请重新拍照")
            handleMissingResult()
            return
        }
        // A click during processing is logged and dropped, so a tap cannot start a share before
        // the result is ready.
        if (ext.isProcessing()) {
            ServiceRegistry.logService.logFatal(logTag, "confirm sure is processing, $ext")
            return
        }
        if (ext.isConfirmPending()) {
            // Video results go straight to the WeChat share with the video path. Photos take the
            // loading-dialog path below.
            if (ext.takeMode.isVideoMode()) {
                startShareWXFile(ext.videoPath)
            } else if (ext.isConfirmPending()) {
                // Publishes 3 under "key_add_text_clicked" before the share request, so observers
                // of that key see it first.
                DataStores.put(
                    StoreKey.valueOf("key_add_text_clicked", parentLifecycleOwner),
                    parentLifecycleOwner,
                    3
                )

                // Any earlier loading dialog is dismissed before the field is replaced, so no
                // shown dialog is left without a reference. The share-mode branch of
                // handleShootPhotoResult dismisses this one.
                dialogManager?.dismissDialog()
                dialogManager = LoadingDialogFragment()
                dialogManager?.showDialog(context)
                // The share itself starts wherever "key_shoot_photo_confirm_result" is observed,
                // not here.
                LifecycleStore.set(
                    context as LifecycleOwner,
                    "key_shoot_photo_confirm_result",
                    ext.createWxShared()
                )
            }
            // Reported for both the video and the photo path while confirm is pending.
            EventReporter.reportPhotoConfirmClick("shareWechat")
        }
    }
}

package com.calvelin.xcamera.ui.camera.picNew

import android.Manifest
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.PermissionDescPopup
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.createConfirm
import com.calvelin.xcamera.ui.camera.picNew.bean.createPuzzle
import com.calvelin.xcamera.ui.camera.picNew.bean.createVideo
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isVideoMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withPuzzle
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.requestSync
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.xcamerasdk.util.ConstantsKey
import com.calvelin.xcamerasdk.util.camera.CaptureSequence
import io.reactivex.android.schedulers.AndroidSchedulers

class PreviewBottomWidget : BasePreviewWidget() {

    private var animatorSet: AnimatorSet? = null

    private var imageView: ImageView? = null

    private val logTag = ""

    private lateinit var pendingRunnable2: Runnable

    private var picStartTime: Long = 0

    private var lastTimeMs: Long = 0

    private var buttonName: String? = null

    @SuppressLint("CheckResult")
    private fun onShootClick(way: String) {
        // While clicks are disabled the press is only logged; no status, stats or permission work
        // happens.
        if (!isClickEnabled) {
            ServiceRegistry.logService.logDebug(logTag, "on shoot click enableClick = false")
            return
        }
        val shootClickRunnable: (Boolean) -> Unit = runnable@{ takeTogether ->
            CameraStatsReporter.getInstance().markPhotoStart()
            buttonName = way
            val curMode = (currentData as ShootViewModel?)?.curMode ?: return@runnable
            // Tab modes: 2 picture, 3 video, 4 puzzle
            when (curMode.value) {
                3 -> {
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .first(ConstantsKey.Key.KEY_VIDEO_RECORD)
                        .logInfo("start  video click")
                    //统计视频拍摄手动拍摄
                    if (PrefsStore.isShootNeedConfirm()) {
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                            "munaul_save_take_video",
                            JsonHelper.Builder().put("WatermarkID", WatermarkContentUtils.getWatermarkId())
                                .put("baseID", WatermarkContentUtils.getBaseId()).json
                        )
                    }
                }

                2 -> {
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .first(ConstantsKey.Key.KEY_PICTURE_RECORD)
                        .logInfo("start  picture click")
                    //统计拍照手动拍摄
                    if (PrefsStore.isShootNeedConfirm()) {
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                            "munaul_save_take_photo",
                            JsonHelper.Builder().put("WatermarkID", WatermarkContentUtils.getWatermarkId())
                                .put("baseID", WatermarkContentUtils.getBaseId()).json
                        )
                    }
                }

                4 -> {
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .first(ConstantsKey.Key.KEY_PUZZLE_RECORD).logInfo("start  puzzle click")
                    // A null or empty puzzle list means this click takes the first puzzle photo.
                    if ((currentData as ShootViewModel?)?.puzzleShootList?.value.isNullOrEmpty()) {
                        // #tag_sink 用户拍摄了第一张拼图照片，神策埋点名称：collage_photo_start
                        Logger.logInfo("collage_photo_start")
                    }
                }
            }

            if (curMode.value == 4) {
                // Puzzle mode holds at most 10 shots; the 11th click returns here before any
                // status change.
                if ((currentData as ShootViewModel?)?.puzzleShootList?.value?.size == 10) {
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                        .logInfo("puzzle list is max ")
                    return@runnable
                }
                // Puzzle clicks are logged under this fixed name, whichever control started them.
                buttonName = "cameraButtonPuzzle"
                (currentData as ShootViewModel?)?.previewRaw?.value = true
            } else {
                (currentData as ShootViewModel?)?.previewRaw?.value = false
            }
            // With no status stored yet, the previous status counts as 0, which is passed to
            // ShootStatusChecker.isCapturing and isRecording.
            val prevCOporarterivState = (currentData as ShootViewModel?)?.shootStatus?.value?.status ?: 0
            // Target status: 1 capture started, 3 video recording started, 4 video recording stopped
            val toStatus: Int = when (curMode.value) {
                2, 4 -> {
                    // Only picture mode switches the builder and finishes the status here; puzzle
                    // shares the capture path below without them.
                    if (curMode.value == 2) {
                        if (isShootConfirmMode(context2)) {
                            PictureBuilderManager.switchMode(1)
                        }
                        setShootStatusAndFinish()
                        ServiceLocator.getInstance(ConditionService::class.java)
                            .second(ConstantsKey.Key.KEY_PICTURE_RECORD)
                            .logInfo("start  picture preview wait anim")
                    }
                    // A click during a running capture keeps the previous status, so
                    // setShootStatus writes the same value again instead of starting a second
                    // capture.
                    val captureStatus = if (!ShootStatusChecker.isCapturing(prevCOporarterivState)) {
                        CameraStatsReporter.getInstance().startTakePic()
                        // 打点判断是否第一次拍照
                        PrefsStore.setFirstShot(false)
                        resetPreview()
                        ServiceLocator.getInstance(ConditionService::class.java)
                            .second(if (curMode.value == 2) ConstantsKey.Key.KEY_PICTURE_RECORD else ConstantsKey.Key.KEY_PUZZLE_RECORD)
                            .logInfo("current capture state is started")
                        1
                    } else {
                        ServiceLocator.getInstance(ConditionService::class.java)
                            .second(if (curMode.value == 2) ConstantsKey.Key.KEY_PICTURE_RECORD else ConstantsKey.Key.KEY_PUZZLE_RECORD)
                            .logInfo("current capture state is capture")
                        ServiceRegistry.logService.logFatal(
                            logTag,
                            "take picture is fail  that status is SHOOT_STATUS_CAPTURE "
                        )
                        prevCOporarterivState
                    }
                    // Runs in both branches, and must be assigned before any click reaches here,
                    // or the lateinit read throws.
                    pendingRunnable2.run()
                    captureStatus
                }

                3 -> {
                    when {
                        ShootStatusChecker.isCapturing(prevCOporarterivState) -> {
                            ServiceRegistry.logService.logFatal(
                                logTag,
                                "take video fail that take picture is running ," + "this status is " + prevCOporarterivState + " "
                            )
                            prevCOporarterivState
                        }

                        // In video mode a true result from updateHdrState() rejects the toggle and
                        // keeps the current status.
                        updateHdrState() -> {
                            ServiceRegistry.logService.logFatal(
                                logTag,
                                "take video fail that double click intercepted , " + "this status is " + prevCOporarterivState + " "
                            )
                            prevCOporarterivState
                        }

                        else -> {
                            // The video button toggles: while recording the target is 4 (stop),
                            // otherwise 3 (start).
                            val videoStatus = if (ShootStatusChecker.isRecording(prevCOporarterivState)) {
                                EventReporter.reportVideoProcessClick("endTake")
                                setShootStatusAndFinish()
                                4
                            } else {
                                GroupWaterPopupManager.getInstance().dismissAccurateLocTip(context2)
                                RealTimeTipHelper.dismissSyncTips(context2)
                                3
                            }
                            onVideoStatusChanged(videoStatus)
                            videoStatus
                        }
                    }
                }

                else -> 0
            }

            refreshShootStatus()
            setShootStatus(toStatus, takeTogether)
            Logger.logInfo(
                "shoot_action",
                "curTabMode = ${curMode.value} , "
                        + "toStatus = $toStatus , "
                        + "takeWay = $buttonName"
            )
        }


        // success will execute shootClickRunnable , fail will not
        if (!updateHdrState()) {
            // When updateHdrState() returns false, the shot goes straight through checkBeforeShoot
            // with no permission request; the runnable always gets false for takeTogether from
            // both call sites.
            TakePhotoTrace.resetTrace()
            Logger.logInfo("shoot_action", "permission needRequestPermissionWhenClickShoot = false and start click")
            checkBeforeShoot { shootClickRunnable(false) }
        } else {
            var permissions: Array<String> = arrayOf()
            if ((currentData as ShootViewModel?)?.curMode?.value == 3) {
                // RECORD_AUDIO is asked for only when it is not already held, so video asks for
                // base + CAMERA, or base + CAMERA + RECORD_AUDIO.
                permissions = if (CaptureSequence.hasRecordAudioPermission(context2)) {
                    arrayOf(*CaptureSequence.basePermissions(), Manifest.permission.CAMERA)
                } else {
                    arrayOf(*CaptureSequence.basePermissions(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                }
            } else if ((currentData as ShootViewModel?)?.curMode?.value == 2 || (currentData as ShootViewModel?)?.curMode?.value == 4) {
                permissions = arrayOf(*CaptureSequence.basePermissions(), Manifest.permission.CAMERA)
            }
            // Read before the request, so a camera refresh happens only when CAMERA was missing
            // and then granted by this request.
            val retry = ContextCompat.checkSelfPermission(context2, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED

            RxPermissions(context2)
                .requestSync(context2, *permissions)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // 0: show the permission description, 1: request result, 2: dismiss the description
                    when (it.requestCode) {
                        0 -> it.permission?.let { requested ->
                            PermissionDescPopup.showPermissionDesc(context2, requested.name)
                        }

                        // Only request results (code 1) continue; codes 0 and 2 just show or
                        // dismiss the description popup and are dropped.
                        1 -> return@filter true

                        2 -> PermissionDescPopup.dismiss(context2)
                    }
                    false
                }
                .map {
                    val requested = it.permission
                    // A RECORD_AUDIO result counts as denied unless CaptureSequence still reports
                    // the permission held, whatever the dialog returned.
                    if (requested != null && requested.name == Manifest.permission.RECORD_AUDIO && !CaptureSequence.hasRecordAudioPermission(context2)) {
                        PermissionHelper.onPermissionDenied(context2, requested.name)
                        Permission(requested.name, false, requested.shouldShowRequestPermissionRationale)
                    } else if (requested != null && !requested.granted) {
                        PermissionHelper.onPermissionDenied(context2, requested.name)
                        requested
                    } else {
                        requested!!
                    }
                }
                .doOnNext { permission3 ->
                    ServiceLocator.getInstance(LogService::class.java).logInfo(logTag, "on shoot click permission next $permission3")
                    ServiceLocator.getInstance(LogService::class.java).logInfo(logTag, "on shoot click camera refresh $retry ")
                    if (retry && permission3.name == Manifest.permission.CAMERA && permission3.granted) {
                        cameraViewModel.refreshCamera.value = Any()
                    }
                }.doOnSubscribe {
                }.doOnSubscribe {
                }.filter {
                    it.granted
                }
                .count()
                .filter {
                    // The shot runs only if every requested permission came back granted; one
                    // denial makes the count one short and the shot is skipped without error.
                    it == permissions.size.toLong()
                }
                .doOnSuccess {
                    shootClickRunnable(false)
                }.doOnSuccess {
                }.doOnSuccess {
                }.doOnError {
                }.doOnError {
                    // On error the mode and the full permission list go into the photo trace.
                    val message = "Mode:${(currentData as ShootViewModel?)?.curMode?.value} Permission:${permissions.contentToString()}"
                    TakePhotoTrace.recordMidwayDetail(message)
                }.doOnError {
                }.subscribe()
        }
    }

    private fun setShootStatus(status: Int, isConfrim: Boolean) {
        // With no tab mode stored, picture mode (2) is assumed; a mode that is none of puzzle,
        // confirm or video stores no status.
        val mode = LifecycleStore.get(context2, "key_preview_tab_mode") as Int? ?: 2
        when {
            isPuzzleMode(mode) -> {
                LifecycleStore.putPreviewState(
                    context2,
                    "key_shoot_status",
                    createPuzzle(status).withPuzzle(isConfrim)
                )
            }

            isConfirmMode(mode) -> {
                Logger.logInfo(logTag, "start take pic ")
                // The start time is recorded only for this branch's shots.
                picStartTime = System.currentTimeMillis()
                LifecycleStore.putPreviewState(
                    context2,
                    "key_shoot_status",
                    createConfirm(status).withPuzzle(isConfrim)
                )
            }

            isVideoMode(mode) -> {
                LifecycleStore.putPreviewState(
                    context2,
                    "key_shoot_status",
                    createVideo(status).withPuzzle(isConfrim)
                )
            }
        }
    }
}

/*
 * Drives video recording for the camera screen. startRecording first runs a setup chain that picks
 * and checks the output file, then configures the shared VideoRecorder with watermarks,
 * resolution, bitrate and a new VideoRecordCallBack. It then starts recording and a
 * once-per-second watermark refresh. While recording, the three rotate layouts stop rotating and
 * the draggable parent is locked; stopRecording and the last setup catch restore them. isRecording
 * and recorder are the shared state, and each setup failure clears isRecording and publishes a
 * shoot status through LifecycleStore. The path and status saved in PrefsStore let
 * checkLastRecordedVideo inspect that recording on a later call.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.Manifest
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.bootstrap.BuglyInitializer
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.bean.cameraButtonName
import com.calvelin.xcamera.ui.camera.picNew.bean.createVideo
import com.calvelin.xcamera.ui.camera.picNew.capture.VideoRecordCallBack
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamerasdk.CameraGLSurfaceView
import com.calvelin.xcamerasdk.service.CVEventListener
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import com.calvelin.xcamerasdk.registry.IdRegistry
import com.calvelin.xcamerasdk.registry.VideoRecorder
import com.calvelin.xcamerasdk.registry.VideoUtils
import com.calvelin.xcamerasdk.util.Check
import com.calvelin.xcamerasdk.util.ConstantsKey
import com.calvelin.xcamerasdk.util.MediaCodecUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import java.util.concurrent.TimeUnit

/**
 * The three RotateLayouts are frozen for the length of a recording, and parentView's size is used
 * to place the logo watermark and the face-rect watermark.
 */
class VideoRecordHelper(
    val cameraView: CameraGLSurfaceView,
    private val waterMarkLayout: RotateLayout,
    private val waterMarkOutLogoLayout: RotateLayout,
    private val locShwoLayout: RotateLayout,
    val parentView: DragLinearLayout,
    private val context: FragmentActivity
) {

    /**
     * Set true only after setup succeeds. stopRecording reads it to decide whether watermark
     * numbering advances.
     */
    private var isRecording = false
    /**
     * Handed unchanged to each VideoRecordCallBack; it starts at 2.
     */
    private var videoSourceMode = 2
    /**
     * Callback for the current recording. It is created during setup and set back to null on stop
     * or on a setup failure, so it is non-null only in between.
     */
    var recorder: VideoRecordCallBack? = null
        private set
    /**
     * Subscription for the per-second watermark refresh. It is disposed before a new one starts
     * and again on stop.
     */
    private var recordWatermarkTimer: Disposable? = null
    val logTag: String = "RecordHelper"

    /**
     * Output path of the most recent start attempt. It stays set after stopRecording, and the
     * watermark timer reads it to check the file lock.
     */
    var videoFilePath: String = ""
        private set

    fun isRecording(): Boolean = isRecording

    /**
     * Returns true when the file already exists or createNewFile succeeds. Any throwable is
     * printed and reported as false, which the caller treats as a reason to delete the file and
     * abort.
     */
    private fun ensureFileExists(path: String): Boolean =
        try {
            val proxy = FileProxy(path)
            if (!proxy.exists()) proxy.createNewFile() else true
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            false
        }

    /**
     * When startRecordingInternal returns true, setup has failed and nothing more happens.
     * Otherwise it marks recording, clears the IdRegistry ids, reports the start under the button
     * name for shootMode, calls startRecording() on the VideoRecorder that setup configured and
     * started, and begins watermark refreshes. applyFaceCorrection is passed on as the
     * front-camera flag, which chooses the file path and is given to the callback.
     */
    fun startRecording(shootMode: Int, applyFaceCorrection: Boolean) {
        if (startRecordingInternal(applyFaceCorrection)) return

        isRecording = true
        IdRegistry.getIds().clear()
        CameraStatsReporter.getInstance().startRecord(shootMode.cameraButtonName())
        VideoRecorder.getInstance().startRecording()
        startWatermarkUpdates()
    }

    /**
     * Every second, on an io thread, the stream checks whether the output file is locked; if it
     * is, the callback's duration cap becomes Long.MAX_VALUE. Then, on the main thread, it
     * rebuilds the watermark list from the selection watermark and the face-rect watermark,
     * skipping either one when it is null, and hands the list to cameraView. Errors inside either
     * stage are reported and swallowed, so the interval keeps running.
     */
    private fun startWatermarkUpdates() {
        // Disposing the earlier timer keeps a second start from running two refresh loops.
        recordWatermarkTimer?.dispose()
        recordWatermarkTimer = Observable.interval(1, TimeUnit.SECONDS)
            .flatMap { count ->
                Observable.create { emitter: ObservableEmitter<Long> ->
                    try {
                        if (CommonUtils.DeviceInfoUtil.isFileLocked(videoFilePath)) {
                            recorder?.maxDurationMillis = Long.MAX_VALUE
                        }
                    } catch (e: Exception) {
                        EventReporter.reportFileOptMistake(-5005, Check.getSafeExceptionShortMsg(e))
                    }
                    // The tick is emitted even when the lock check threw, so the main-thread
                    // refresh still runs each second.
                    emitter.onNext(count)
                    emitter.onComplete()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.instance.logDebug(logTag, "setRecordWatermark")
                try {
                    val list = ArrayList<WaterMark>()
                    createWatermark(WaterMarkUtil.FLAG_WATERMARK)?.let { list.add(it) }
                    WatermarkHelper.createFaceRectWaterMark(parentView)?.let {
                        list.add(
                            it
                        )
                    }
                    // The list may be empty when both builders return null.
                    cameraView.setRecordWatermark(list)
                } catch (e: Exception) {
                    EventReporter.reportFileOptMistake(-5006, Check.getSafeExceptionShortMsg(e))
                }
            }, ErrorReportConsumer)
    }

    /**
     * Returns true when recording must not start and false on success. The steps run in order:
     * choose and save the path, make sure the file exists and is not tiny, check write permission,
     * then configure and start VideoRecorder. Each failure sets the shoot status to
     * createVideo(9), or to createVideo(5) after a deletion, and reports its own code.
     */
    private fun startRecordingInternal(isCameraFacingFront: Boolean): Boolean {
        try {
            videoFilePath = RecordVideoUtil.createVideoFilePath(isCameraFacingFront)
            // Saved before recording so that checkLastRecordedVideo can find this file on a later
            // call.
            PrefsStore.setVideoPath(videoFilePath)
            ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD)
                .and("start record create video file path $videoFilePath")

        } catch (e: Exception) {
            isRecording = false
            with(LifecycleStore) { (context).set("key_shoot_status", createVideo(9)) }
            Logger.instance.logFatal(logTag, "createVideoFilePath exception errorMsg = ${Check.getSafeExceptionShortMsg(e)}")
            EventReporter.reportFileOptMistake(-5001, Check.getSafeExceptionShortMsg(e))
            return true
        }

        // The file is deleted when it could not be created or the size check reports 1..99
        val shouldDeleteFile = try {
            val ensureFileExists = ensureFileExists(videoFilePath)
            // A freshly created empty file is 0 bytes, falls outside 1..99 and is kept. A file
            // that could not be created is deleted without a size check.
            if (ensureFileExists) isVideoFileValid(videoFilePath) else true
        } catch (e: Exception) {
            isRecording = false
            with(LifecycleStore) { (context).set("key_shoot_status", createVideo(9)) }
            Logger.instance.logFatal(logTag, "check video record is not enough memory exception errorMsg = ${Check.getSafeExceptionShortMsg(e)}")
            EventReporter.reportFileOptMistake(-5002, Check.getSafeExceptionShortMsg(e))
            return true
        }

        // After a successful deletion the status is createVideo(5) rather than 9, and -5003
        // carries an empty message.
        if (shouldDeleteFile) {
            try {
                CommonUtils.StoragePaths.deleteFile(videoFilePath)
                isRecording = false
                with(LifecycleStore) { (context).set("key_shoot_status", createVideo(5)) }
                EventReporter.reportFileOptMistake(-5003, "")

                return true
            } catch (e: Exception) {
                isRecording = false
                Logger.instance.logFatal(logTag, "delete file exception errorMsg = ${Check.getSafeExceptionShortMsg(e)}")
                with(LifecycleStore) { (context).set("key_shoot_status", createVideo(9)) }
                EventReporter.reportFileOptMistake(-5004, Check.getSafeExceptionShortMsg(e))
                return true
            }
        }

        // Nothing on screen has been locked yet at this point, so this failure path has nothing to
        // restore.
        if (!PermissionHelper.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isRecording = false
            Logger.instance.logFatal(logTag, "no write external storage permission")
            with(LifecycleStore) { (context).set("key_shoot_status", createVideo(9)) }
            EventReporter.reportFileOptMistake(-5014, "")
            return true
        }


        try {
            ServiceLocator.getInstance(LogService::class.java).logInfo("start_video")
            // Any non-empty status makes checkLastRecordedVideo inspect the saved path later; it
            // stays set until that method clears it.
            PrefsStore.setVideoStatus("start")
            Logger.instance.clear()
            videoSourceMode = videoSourceMode

            Logger.instance.logDebug(logTag, "startRecord")
            // From here on the screen stays on, the layouts stop rotating and the parent cannot be
            // dragged. The catch below restores each of these.
            cameraView.keepScreenOn = true
            waterMarkLayout.setRotateEnabled(false)
            waterMarkOutLogoLayout.setRotateEnabled(false)
            locShwoLayout.setRotateEnabled(false)
            // An angle of 0 or 180 counts as portrait and sets share mode 2; any other angle, for
            // example 90 or 270, sets share mode 1.
            val orientation = waterMarkLayout.angle
            if (orientation == 0 || orientation == 180) { //当前为竖屏
                TodayApplication.getApplicationModel().setShareMode(2)
            } else { //当前为横屏
                TodayApplication.getApplicationModel().setShareMode(1)
            }
            Logger.instance.logFatal("orient", "==orient==$orientation")
            val bgWaterMark = createWatermark(WaterMarkUtil.FLAG_BACKGROUND)
            val waterMark = createWatermark(WaterMarkUtil.FLAG_WATERMARK)
            val defaultWaterMark = createDefaultWatermark()
            val extraWaterMark = createExtraWatermark()
            val faceRectWaterMark = WatermarkHelper.createFaceRectWaterMark(parentView)
            // The logo watermark is built only when watermarks are on and the selected name is not
            // water_mark_des_44; otherwise it is null.
            val logoWaterMark =
                if (PrefsStore.isUseWaterMark() && !TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_44")) {
                    WaterMarkUtil.buildWaterMark(
                        WaterMarkUtil.getDefaultWaterMarkBitmap(false),
                        parentView.width,
                        parentView.height,
                        orientation
                    )
                } else null
            val encodeMode = getEncodeMode()
            Logger.instance.logDebug(logTag, "record encodeMode = $encodeMode")
            parentView.setDragAble(false)
            parentView.setEnableLayout(false)
            Logger.instance.logDebug(logTag, "record encodeMode = $encodeMode,file path name = $videoFilePath")
            val videoSize = getVideoSize(orientation)
            // The callback receives this helper, the parent and the layouts. It is kept in
            // recorder so that the timer, pause, resume and stop can change it.
            recorder = VideoRecordCallBack(
                context,
                videoFilePath,
                encodeMode,
                isCameraFacingFront,
                WatermarkHelper.getSensorOrientation(context),
                this, parentView, videoSourceMode, waterMarkLayout, waterMarkOutLogoLayout
            )
            // A local non-null reference for the builder, because recorder is a mutable property.
            val currentRecorder = recorder!!

            // The watermark list may contain nulls. The frame rate is fixed at 30, the bitrate
            // comes from getVideoBitrate and the resolution from getVideoSize, and all of these
            // use the same orientation as the share mode above.
            VideoRecorder.getInstance()
                .setView(cameraView)
                .setEncodeMode(encodeMode)
                .setOutputPath(videoFilePath)
                .setMirror(PrefsStore.isSelfPicTaken())
                .setWatermarks(
                    arrayListOf(
                        bgWaterMark,
                        defaultWaterMark,
                        extraWaterMark,
                        waterMark,
                        faceRectWaterMark,
                        logoWaterMark
                    )
                )
                .setOrientation(orientation)
                .setResolution(videoSize.width, videoSize.height)
                .setBitrate(getVideoBitrate())
                .setCallback(currentRecorder)
                .setFrameRate(30)
                .setUserData(ExifUtils.getVideoExifJson(videoFilePath, true))
                .start()

        } catch (e: Exception) {
            // Undoes every UI lock set above and drops the callback before reporting -5007.
            isRecording = false
            Logger.instance.logFatal(logTag, "start record video config errorMsg = ${Check.getSafeExceptionShortMsg(e)}")
            cameraView.keepScreenOn = false
            parentView.setDragAble(true)
            parentView.setEnableLayout(true)
            waterMarkLayout.setRotateEnabled(true)
            waterMarkOutLogoLayout.setRotateEnabled(true)
            locShwoLayout.setRotateEnabled(true)
            recorder = null
            with(LifecycleStore) { (context).set("key_shoot_status", createVideo(9)) }
            EventReporter.reportFileOptMistake(-5007, Check.getSafeExceptionShortMsg(e))
            return true
        }

        return false
    }

    /**
     * The index is the saved ratio index (default 1) modulo videoResolutions.size, so a saved 4
     * with 3 sizes gives index 1. The bitrate at that index in bitrateBps is used, and a 0 there
     * becomes 3,000,000.
     */
    private fun getVideoBitrate(): Int {
        val ratioIndex = PrefsStore.getIntByKeyOrDefault(R.string.key_video_ratio_index, 1) % TodayApplication.applicationViewModel.videoResolutions.size
        var videoBitrate = TodayApplication.applicationViewModel.bitrateBps[ratioIndex]
        if (videoBitrate == 0) {
            videoBitrate = 3000000
        }
        return videoBitrate
    }

    /**
     * Returns 1 when the device has an AVC (H.264) encoder and 2 otherwise. The value goes to both
     * VideoRecordCallBack and VideoRecorder.
     */
    private fun getEncodeMode(): Int {
        return if (MediaCodecUtils.hasEncoder(MediaFormat.MIMETYPE_VIDEO_AVC)) 1 else 2
    }

    /**
     * Portrait angles (0, 180, 360) take the width from videoResolutions and the height from
     * sizeLevelsAlt at the same index; other angles swap the two. If either value is 0, the size
     * falls back to 1080x1920 in portrait or 1920x1080 otherwise, so angle 90 with a 0 entry gives
     * 1920x1080.
     */
    private fun getVideoSize(orientation: Int): Size {
        val ratioIndex = PrefsStore.getIntByKeyOrDefault(R.string.key_video_ratio_index, 1) % TodayApplication.applicationViewModel.videoResolutions.size
        val videoWidth: Int
        val videoHeight: Int
        if (orientation == 0 || orientation == 180 || orientation == 360) {
            videoWidth = TodayApplication.getApplicationModel().videoResolutions[ratioIndex]
            videoHeight = TodayApplication.getApplicationModel().sizeLevelsAlt[ratioIndex]
        } else {
            videoWidth = TodayApplication.getApplicationModel().sizeLevelsAlt[ratioIndex]
            videoHeight = TodayApplication.getApplicationModel().videoResolutions[ratioIndex]
        }
        Logger.instance.logInfo(logTag, "ratioIndex = $ratioIndex, videoWidth=$videoWidth, videoHeight=$videoHeight,bitrate=${getVideoBitrate()}")
        val actualVideoWidth: Int
        val actualVideoHeight: Int
        if (videoWidth == 0 || videoHeight == 0) {
            if (orientation == 0 || orientation == 180 || orientation == 360) {
                actualVideoWidth = 1080
                actualVideoHeight = 1920
            } else {
                actualVideoWidth = 1920
                actualVideoHeight = 1080
            }
        } else {
            actualVideoWidth = videoWidth
            actualVideoHeight = videoHeight
        }
        Logger.instance.logInfo(logTag, "ratioIndex = $ratioIndex, videoWidth=$actualVideoWidth, videoHeight=$actualVideoHeight")
        return Size(actualVideoWidth, actualVideoHeight)
    }

    /**
     * Returns true only for sizes from 1 to 99 bytes, and true here makes the caller delete the
     * file and abort.
     */
    private fun isVideoFileValid(videoPath: String): Boolean {
        val size = CommonUtils.DeviceInfoUtil.getFileSize(videoPath)
        return size in 1..99
    }

    private fun createWatermark(backWaterMarkFlag: Int): WaterMark? =
        WatermarkHelper.createWaterMarkForSelection(backWaterMarkFlag, parentView, waterMarkLayout, false)

    private fun createDefaultWatermark(): WaterMark? = WatermarkHelper.createLogoOutWaterMark(parentView, waterMarkLayout, false)

    private fun createExtraWatermark(): WaterMark? = WatermarkHelper.createLocationLogoWaterMark(parentView, waterMarkLayout, false)

    /**
     * Stops the shared VideoRecorder and the camera view's recording, ends the watermark timer and
     * unlocks the layouts. Watermark numbering advances only when isRecording is set, so a stop
     * after a failed setup leaves the numbers alone. The callback is marked paused before it is
     * dropped, and isRecording is cleared last.
     */
    fun stopRecording() {
        val logger = ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD)
        logger.and("recorder stop record")
        Logger.instance.logDebug(logTag, "stopRecord")
        cameraView.keepScreenOn = false
        VideoRecorder.getInstance().stop()
        stopCameraRecording()
        recordWatermarkTimer?.dispose()
        parentView.setDragAble(true)
        parentView.setEnableLayout(true)
        waterMarkLayout.setRotateEnabled(true)
        waterMarkOutLogoLayout.setRotateEnabled(true)
        locShwoLayout.setRotateEnabled(true)
        recorder?.paused = true
        if (isRecording) {
            WaterMarkUtil.autoIncreaseBabyNumber()
            WaterMarkUtil.consumeWaterMarkNumber()
            WaterMarkUtil.updateIdentifierUi()
        }
        Logger.instance.flush()
        recorder = null
        isRecording = false
    }

    fun stopCameraRecording() {
        cameraView.stopVideoRecord()
    }


    /**
     * Pause and resume both mirror their state on recorder, and the safe call does nothing when no
     * recording is active. Only pause reports stats and writes to LogService.
     */
    fun pauseRecording() {
        CameraStatsReporter.getInstance().onRecordPause()
        Logger.instance.logDebug(logTag, "pauseRecord")
        ServiceLocator.getInstance(LogService::class.java).logInfo("pause_video")
        VideoRecorder.getInstance().pause()
        recorder?.paused = true
    }

    fun resumeRecording() {
        Logger.instance.logDebug(logTag, "resumeRecord")
        VideoRecorder.getInstance().resume()
        recorder?.paused = false
    }

    /**
     * Acts only when a start left a status in PrefsStore, and clears both the status and the saved
     * path so each recording is checked once. Entries 0, 1 and 2 of videoInfo are logged as
     * duration, width and height. If any of them is at or below 0, the video is invalid and -6003
     * is sent. Otherwise -6002 is sent, including when no path was saved or fewer than three
     * values came back. On channels containing "gray", logs are flushed 5 seconds later on the
     * main thread.
     */
    fun checkLastRecordedVideo() {
        if (!TextUtils.isEmpty(PrefsStore.getVideoStatus())) {
            PrefsStore.setVideoStatus("")
            val videoPath = PrefsStore.getVideoPath()
            var isVideoInvalid = false
            if (!TextUtils.isEmpty(videoPath)) {
                PrefsStore.setVideoPath("")
                val videoInfo = VideoUtils.getVideoInfo(videoPath)
                if (videoInfo.size >= 3) {
                    if (videoInfo[0] <= 0 || videoInfo[1] <= 0 || videoInfo[2] <= 0) {
                        val msg = "video is invalid,duration=${videoInfo[0]},width=${videoInfo[1]},height=${videoInfo[2]}"
                        Logger.instance.logFatal(logTag, msg)
                        ServiceLocator.getInstance(CVEventListener::class.java).onMessage(-6003, msg)
                        Logger.instance.logWarn("video")
                        isVideoInvalid = true
                    }
                }
            }
            if (!isVideoInvalid) {
                ServiceLocator.getInstance(CVEventListener::class.java).onMessage(-6002, " ")
            }

            val channel = BuglyInitializer.getChannel()
            if (!channel.isNullOrEmpty() && channel.contains("gray")) {
                Handler(Looper.getMainLooper()).postDelayed(DelayedLogFlush, 5000)
            }
        }
    }

    /**
     * One shared Runnable, so every delayed flush posts the same object.
     */
    private object DelayedLogFlush : Runnable {
        override fun run() {
            Logger.instance.flushLogs()
        }
    }

    /**
     * Error handler for the watermark stream. Once it runs, the interval subscription has ended,
     * and refreshes stop until the next start.
     */
    private object ErrorReportConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            EventReporter.reportTakeVideoMistake(-12, Check.getSafeExceptionShortMsg(it))
        }
    }
}

/*
 * Turns the video recorder's callbacks into shooting state and results for the hosting activity,
 * and tracks how long the recording has run and how often it stalled. The init block arms a
 * one-shot main-thread timer, and each onTimestamp cancels it. onTimestamp also counts gaps
 * between timestamps, publishes the elapsed seconds, and stops recording at the duration limit.
 * onError reports the failure, deletes the partial file and stops recording. onAllStopped
 * re-enables the watermark layout and publishes either a finished video result or an error result.
 * Results and statuses go through LifecycleStore keys on the activity.
 */
package com.calvelin.xcamera.ui.camera.picNew.capture

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.album.VideoInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.VideoRecordHelper
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.cameraButtonName
import com.calvelin.xcamera.ui.camera.picNew.bean.videoErrorResult
import com.calvelin.xcamera.ui.camera.picNew.bean.videoResult
import com.calvelin.xcamera.ui.camera.picNew.bean.createVideo
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withMediaOrigin
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.util.CameraPermissionUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamerasdk.registry.VideoRecorder
import com.calvelin.xcamerasdk.util.ConstantsKey
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy

/**
 * The width, height and user data in the final result come from the VideoRecorder singleton, not
 * from this instance. encodeMode and orientation are used only for reporting. applyResultFormat
 * decides whether results get confirm mode.
 */
class VideoRecordCallBack(
        val activity: FragmentActivity, val videoFilePath: String,
        val encodeMode: Int, private val applyResultFormat: Boolean,
        val shootMode: Int,
        val recordHelper: VideoRecordHelper,
        val parentView: DragLinearLayout,
        val orientation: Int,
        val waterMarkLayout: RotateLayout, val waterMarkOutLogoLayout: RotateLayout,

) : VideoRecorder.RecordingCallback {
    /**
     * Holds the most recent recorder timestamp in milliseconds, and 0 until the first one arrives.
     * The gap check and the reported duration both depend on it.
     */
    private var lastRecordTime = 0L
    private val tag = "VideoResultCallBack"
    private var timerRunning: Boolean = false
    /**
     * When true, onTimestamp returns at once and leaves the timer, lastRecordTime and the stored
     * duration untouched. If timestamps keep advancing during a pause, the first one after
     * resuming can exceed the interval and count as a segment.
     */
    var paused = false
    private var durationLiveData = OneShotValue(0L)


    /**
     * Any gap between timestamps longer than this counts as a segment. It is also the delay before
     * the initial stall message fires.
     */
    private val timerIntervalMillis = 2000L
    /**
     * One hour (3,600,000 ms) by default; onTimestamp stops recording once lastRecordTime reaches
     * it.
     */
    var maxDurationMillis = getDefaultMaxDuration()

    /**
     * Runs on the main thread and stores a consumed duration value under key_video_record_duration
     * on the activity.
     */
    private class DurationUpdater(durationValue: OneShotValue<Long>, parent: VideoRecordCallBack) : Runnable {
        private val durationValue: OneShotValue<Long> = durationValue
        private val parent: VideoRecordCallBack = parent

        override fun run() {
            with(LifecycleStore) { (parent.activity).put("key_video_record_duration", durationValue.value) }
        }
    }

    /**
     * Only the init block calls this. After the first timestamp cancels the pending message, later
     * gaps are counted in onTimestamp instead.
     */
    private fun startTimer() {
        timerRunning = true
        handler.sendEmptyMessageDelayed(100, timerIntervalMillis)
    }

    private fun stopTimer() {
        if (timerRunning) {
            timerRunning = false
            handler.removeMessages(100)
        }
    }

    /**
     * Counts gaps and the initial stall. It is reported as-is through EventReporter.setVideoParams
     * when the recording ends.
     */
    var segmentCount = 0

    // Counts a stall when no timestamp arrived within the timer interval
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 100) {
                segmentCount++
            }
        }
    }

    /**
     * Must stay after the handler declaration, because property initializers and init blocks run
     * in source order and startTimer uses handler. It also resets UiUtils.drawnTwice, which is
     * reported at the end.
     */
    init {
        UiUtils.drawnTwice = false
        startTimer()
    }

    private fun formatResult(result: ShootResultExt): ShootResultExt {
        return if (applyResultFormat) result.withConfirmMode() else result
    }

    private fun getDefaultMaxDuration(): Long = DateUtils.HOUR_IN_MILLIS

    override fun onTimestamp(timestamp: Long) {
        if(paused){
            ServiceRegistry.logService.logInfo(tag,"recode timed is paused")
            return
        }
        stopTimer()
        // A gap counts only after a first timestamp exists. For example, last 5000 and now 7500
        // gives 2500 > 2000, so segmentCount rises by one.
        if(lastRecordTime > 0 && timestamp - lastRecordTime > timerIntervalMillis) {
            segmentCount++
        }
        lastRecordTime = timestamp
        // Milliseconds become whole seconds, so 7500 stores 7. The consumed value, when non-null,
        // is posted to the main thread.
        durationLiveData.value = timestamp / 1000
        val duration = durationLiveData.consume()
        duration?.let {
            val immediate: Scheduler = AndroidSchedulers.mainThread()
            immediate.scheduleDirect(DurationUpdater(it, this))
        }
        // At the default limit, a timestamp of 3,600,000 or more sets video status 8 and stops
        // recording.
        if(maxDurationMillis <=  lastRecordTime){
            with(LifecycleStore) { (activity).set("key_shoot_status",createVideo(8)) }

            ServiceRegistry.logService.logInfo(tag,"recode timed is stop")
            recordHelper.stopRecording()

        }else if (maxDurationMillis == Long.MAX_VALUE) {
            ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("recorder state event timeout stop")


            ServiceRegistry.logService.logInfo(tag,"recode timed is limit")
            with(LifecycleStore) { (activity).set("key_shoot_status",createVideo(5)) }
            recordHelper.stopRecording()
        }
        ServiceLocator.getInstance(LogService::class.java).logInfo(tag, "record callback, timed: $lastRecordTime")
        Logger.logInfo("hanLog", "record callback, timed: $lastRecordTime")
    }

    override fun onError(errorCode: Int) {
        Logger.logFatal(tag, "record error errorCode = $errorCode")
        stopTimer()
        // The user-facing reaction runs on the main thread. Codes -1 and -2 show encoder toasts,
        // and -3 also shows the audio permission dialog; any other code shows nothing.
        val immediate: Scheduler = AndroidSchedulers.mainThread()
        immediate.scheduleDirect {
            ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("recorder result is error that error code is $errorCode")
            when (errorCode) {
                -1 -> ToastUtils.showToastResId(R.string.video_encoder_init_fail)
                -2 -> ToastUtils.showToastResId(R.string.audio_encoder_init_fail)
                -3 -> {
                    CameraPermissionUtil.showTitleDialog(activity, UiUtils.getString(R.string.permission_audio_deny_title),
                            UiUtils.getString(R.string.permission_audio_deny_message))
                    ToastUtils.showToastResId(R.string.audio_encoder_sample_fail)
                }
            }
            with(LifecycleStore) { (activity).set("key_shoot_status",createVideo(9)) }

            // The partial file is removed before stopRecording, and the delete outcome is only
            // logged.
            val isDeleteSuc = CommonUtils.StoragePaths.deleteFile(videoFilePath)
            ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("recorder fail that video file name is $videoFilePath and delete result is $isDeleteSuc")
            recordHelper.stopRecording()
        }
    }

    override fun onAllStopped() {
        stopTimer()

        ServiceLocator.getInstance(LogService::class.java).logEvent("end_video", null)
        PrefsStore.setVideoStatus("")
        recordHelper.stopCameraRecording()
        // The duration and the selected work group are read here, before the main-thread block
        // runs.
        val recordTime = lastRecordTime
        val curWorkGroup = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        val immediate: Scheduler = AndroidSchedulers.mainThread()
        immediate.scheduleDirect {
            parentView.setDragAble(true)
            parentView.setEnableLayout(true)
            waterMarkLayout.setRotateEnabled(true)
            waterMarkOutLogoLayout.setRotateEnabled(true)
            with(LifecycleStore) { (activity).set("key_shoot_status",createVideo(4)) }
            // Only an existing file yields a video result. Its VideoInfo holds the captured
            // duration, the recorder's size and the file's byte size.
            if (FileUtil.pathExists(FileProxy(videoFilePath), activity)) {
                val info = VideoInfo(recordTime, VideoRecorder.getInstance().width, VideoRecorder.getInstance().height, FileUtil.getFileSize(videoFilePath))
                ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("notify recode result that video info is ${info.toString()} ")
                val userComment = VideoRecorder.getInstance().userData
                // An empty string stands in for the group id when no work group is selected.
                val groupId = curWorkGroup?.groupId ?: ""
                val resultExt = videoResult(videoFilePath, info, userComment, groupId)
                val newResultExt = formatResult(resultExt)
                val finalResultExt = newResultExt.withMediaOrigin(shootMode)
                with(LifecycleStore) { (activity).set("key_shoot_photo_result", finalResultExt) }
                Logger.logDebug(tag, "onVideoRecordStop video file name = $videoFilePath, video duration = ${recordTime.toInt()}" + ",encodeMode = " + encodeMode)
                EventReporter.setVideoParams(recordTime.toInt(), encodeMode, orientation.cameraButtonName(), VideoRecorder.getInstance().width, VideoRecorder.getInstance().height, segmentCount, UiUtils.drawnTwice)

            } else {
                ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("record fail and stop ," + videoFilePath + " is not exit")
                with(LifecycleStore) { (activity).set("key_shoot_photo_result", formatResult(videoErrorResult()).withMediaOrigin(shootMode)) }
            }
            // Closes the KEY_VIDEO_RECORD condition chain after either branch has added its
            // detail.
            ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD).evaluate()
        }
    }
}

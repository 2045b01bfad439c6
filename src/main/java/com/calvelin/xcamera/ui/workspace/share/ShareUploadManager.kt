/*
 * Shows a progress dialog while a picture or video is compressed and uploaded through
 * WorkgroupPhotoUploader, and reports the outcome to the caller's consumer. uploadFile builds two
 * OSS progress callbacks that write current and total sizes into one shared two-slot array. On its
 * first call, each callback starts a Timer that reads the array every 50 ms on the UI thread to
 * drive the dialog's progress bar, and the Timer stops once current reaches total. startUpload
 * hands both callbacks to the uploader along with a phase listener that switches the dialog text
 * between compressing and uploading. The dialog's cancel listener and the fail dialog's second
 * action call cleanup, which stops the upload, the compression and both timers.
 */
package com.calvelin.xcamera.ui.workspace.share

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import androidx.core.util.Consumer
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkgroupPhotoUploader
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamerasdk.registry.VideoUtils
import java.util.Timer
import java.util.TimerTask

class ShareUploadManager(private val activity: FragmentActivity, private val anchorView: View?) {

    /**
     * Copied into the loading dialog's retryListener only when that dialog is first created, so a
     * later reassignment does not reach an existing dialog; the fail dialog's first action accepts
     * true.
     */
    var resultConsumer: Consumer<Boolean>? = null

    private var loadingDialog: ProgressLoadingDialogFragment? = null
    val workGroupManager = WorkgroupPhotoUploader()
    private var uploadCallback: OSSProgressCallback<PutObjectRequest>? = null
    private var compressCallback: OSSProgressCallback<Boolean>? = null

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var compressTimer: Timer? = null
    private var compressTimerTask: TimerTask? = null
    private var failDialog: ConfirmDialog? = null

    // 1 = video, 0 = picture
    private var uploadType = 1
    /**
     * Index 0 holds current bytes and index 1 holds total bytes; both are written from OSS
     * callback threads and read by the timer tasks on the UI thread, and the compress and upload
     * phases reuse the same slots.
     */
    private val progressSizes = LongArray(2)
    private val logTag = "UploadForShareManager"
    /**
     * Kept so that showCreateFailDialog, which gets no path argument, can still pass the path to
     * cleanup.
     */
    private var filePath: String? = null

    fun uploadFile(filePath: String, consumer: Consumer<Pair<String, Boolean>>) {
        uploadType = if (MediaCompressor.isVideoFile(filePath)) 1 else 0
        this.filePath = filePath

        compressCallback = object : OSSProgressCallback<Boolean> {
            override fun onProgress(compressing: Boolean, currentSize: Long, totalSize: Long) {
                progressSizes[0] = currentSize
                progressSizes[1] = totalSize

                // The compress timer starts only on the first compressing report; both timer
                // fields must be null, so later reports just update the array.
                if (compressing && compressTimer == null && compressTimerTask == null) {
                    activity.runOnUiThread {
                        // The Long.MAX_VALUE total makes the percentage 0 and keeps the timer's
                        // stop check (0 >= MAX_VALUE) false until real sizes arrive in the next
                        // onProgress call.
                        progressSizes[0] = 0
                        progressSizes[1] = Long.MAX_VALUE
                        loadingDialog?.progressBar?.setProgress(0)
                    }

                    compressTimer = Timer()
                    compressTimerTask = object : TimerTask() {
                        override fun run() {
                            activity.runOnUiThread {
                                Logger.instance.logInfo(logTag, "compressTask -> totalSize=${progressSizes[1]}")
                                Logger.instance.logInfo(logTag, "compressTask -> currentSize=${progressSizes[0]}")
                                //压缩进度用百分比
                                if (progressSizes[1] > 0) {
                                    // Compression is shown as a whole percentage, e.g. 30 of 120
                                    // gives 30*100/120 = 25.
                                    loadingDialog?.progressBar?.setProgress((progressSizes[0] * 100 / progressSizes[1]).toInt())
                                }

                                // Clearing the fields to null lets a later compressing report
                                // start a fresh timer.
                                if (progressSizes[0] >= progressSizes[1] && compressTimer != null) {
                                    compressTimer!!.cancel()
                                    compressTimerTask!!.cancel()
                                    compressTimer = null
                                    compressTimerTask = null

                                    // The bar goes back to 0 so the upload phase starts from an
                                    // empty bar.
                                    loadingDialog?.progressBar?.setProgress(0)
                                }
                            }
                        }
                    }

                    // No initial delay, then one run every 50 ms until it is cancelled.
                    compressTimer?.scheduleAtFixedRate(compressTimerTask, 0, 50)
                }
            }
        }
        uploadCallback = object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                progressSizes[0] = currentSize
                progressSizes[1] = totalSize

                // Unlike the compress callback, this timer needs an existing loading dialog before
                // it starts.
                if (loadingDialog != null && timer == null && timerTask == null) {
                    activity.runOnUiThread {
                        Logger.instance.logInfo(logTag, " begin timerTask -> totalSize=${progressSizes[1]}")
                        loadingDialog?.progressBar?.setProgress(0)
                    }

                    timer = Timer()
                    timerTask = object : TimerTask() {
                        override fun run() {
                            activity.runOnUiThread {
                                Logger.instance.logInfo(logTag, "timerTask -> totalSize=${progressSizes[1]}")
                                Logger.instance.logInfo(logTag, "timerTask -> currentSize=${progressSizes[0]}")

                                if (progressSizes[1] > 0) {
                                    // Shown as "current/total", with each side formatted by
                                    // FileUtil.formatFileSize.
                                    val progressStr = FileUtil.formatFileSize(progressSizes[0]) + "/" + FileUtil.formatFileSize(progressSizes[1])

                                    // 丢弃异常进度
                                    if (progressSizes[0] <= progressSizes[1] && !TextUtils.isEmpty(progressStr)) {
                                        loadingDialog?.progressNumView?.text = progressStr
                                        loadingDialog?.progressBar?.setProgress((progressSizes[0] * 100 / progressSizes[1]).toInt())
                                    }
                                }

                                // When the upload completes, the timer is stopped and the dialog
                                // is dismissed only while the activity is alive, so a finished or
                                // destroyed activity is not touched.
                                if (progressSizes[0] >= progressSizes[1] && timer != null) {
                                    timer?.cancel()
                                    timerTask?.cancel()
                                    timer = null
                                    timerTask = null

                                    if (loadingDialog != null && UiUtils.isActivityAlive(activity)) {
                                        loadingDialog?.dismiss()
                                    }
                                }
                            }
                        }
                    }

                    timer?.scheduleAtFixedRate(timerTask, 0, 50)
                }
            }
        }

        // The dialog is reused across calls, so its flags and listeners are set only once.
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialogFragment()
            loadingDialog!!.showShareLinkTip = true
            loadingDialog!!.showCancel = true
            loadingDialog!!.dimBackground = true
            loadingDialog!!.retryListener = resultConsumer
            loadingDialog!!.cancelListener = Consumer {
                // Uses the path passed to this uploadFile call, which the listener captures.
                cleanup(filePath)
                Logger.instance.logEvent("click_pop_video_share_link", JsonHelper.JsonBuilder().put("clickItem", "cancel").json)
            }
        }
        showLoadingDialog()
        // Keeps the screen on during compression and upload; cleanup turns this off.
        loadingDialog?.progressBar?.setKeepScreenOn(true)

        loadingDialog?.let {
            // Showing a fragment that is already added would add it twice, so this is skipped on
            // repeat calls.
            if (!it.isAdded) it.show(activity)
        }

        startUpload(activity, filePath, uploadType, uploadCallback, compressCallback, consumer)
    }

    /**
     * Cancels the OSS upload task and both timers, re-enables the anchor view, stops compression
     * and releases the screen-on flag.
     */
    private fun cleanup(filePath: String) {
        workGroupManager.uploadTask?.cancel()
        compressTimer?.let {
            it.cancel()
            // The timer and its task are always assigned and cleared together, so a non-null timer
            // implies a non-null task.
            compressTimerTask!!.cancel()
            compressTimer = null
            compressTimerTask = null
        }
        timer?.let {
            it.cancel()
            timerTask!!.cancel()
            timer = null
            timerTask = null
        }

        anchorView?.isClickable = true
        workGroupManager.cancelCompress()
        loadingDialog?.progressBar?.setKeepScreenOn(false)

        // Videos get a video-info and EXIF user-comment read; pictures get a bounds-only decode
        // (inJustDecodeBounds allocates no pixels) and an EXIF extension read.
        if (uploadType == 1) {
            VideoUtils.getVideoInfo(filePath)
            WaterMarkUtil.readExifUserComment(filePath)
        } else {
            val opt: BitmapFactory.Options = BitmapFactory.Options()
            opt.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, opt)
            if (ExifUtils.readExifExtension(filePath) != null) {
                ExifUtils.readExifExtension(filePath).exifInfoUserComment
            }
        }
    }

    private fun startUpload(
        activity: FragmentActivity,
        filePath: String,
        uploadType: Int,
        uploadCallback: OSSProgressCallback<PutObjectRequest>?,
        compressCallback: OSSProgressCallback<Boolean>?,
        consumer: Consumer<Pair<String, Boolean>>,
    ) {
        // The trailing lambda is told whether compression is under way; it may run off the main
        // thread, so both branches post their view changes to the UI thread.
        workGroupManager.requestUploadVideo(
            activity,
            filePath,
            uploadType,
            uploadCallback,
            compressCallback,
            consumer,
        ) { isCompressing: Boolean ->
            if (isCompressing) {
                activity.runOnUiThread {
                    loadingDialog?.progressBar?.setProgress(0)
                    loadingDialog?.loadingTextView?.text = UiUtils.getString(R.string.is_compress_ing_do_not_leave)
                    // The byte count is hidden while compressing because only a percentage is
                    // shown then.
                    loadingDialog?.progressNumView?.visibility = View.GONE
                }
            } else {
                activity.runOnUiThread {
                    loadingDialog?.progressBar?.setProgress(0)
                    loadingDialog?.loadingTextView?.text = UiUtils.getString(R.string.uploading_puzzle_for_h5)
                    // The byte count comes back for the upload phase, where the upload timer fills
                    // it.
                    loadingDialog?.progressNumView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Dismisses the loading dialog and offers retry, which sends true to resultConsumer, or
     * cancel, which cleans up.
     */
    fun showCreateFailDialog() {
        if (UiUtils.isActivityAlive(activity)) {
            loadingDialog?.dismiss()
        }
        failDialog = ConfirmDialog(activity, UiUtils.getString(R.string.fail_to_generate_h5_url), {
            resultConsumer?.accept(true)
        }, {
            // With no path recorded there is nothing to clean up, so the action just returns.
            filePath ?: return@ConfirmDialog
            cleanup(filePath!!)
            Logger.instance.logEvent("click_pop_video_share_link_create_fail", JsonHelper.JsonBuilder().put("clickItem", "cancel").json)
        })
        failDialog?.leftTextColor = UiUtils.getColor(R.color.color_0093ff)
        failDialog?.rightTextColor = UiUtils.getColor(R.color.color_0093ff)
        failDialog?.rightText = UiUtils.getString(R.string.retry)
        failDialog?.let {
            // Skips showing when the dialog is already visible or the activity has gone away.
            if (!it.isShowing && UiUtils.isActivityAlive(activity)) {
                it.show()
            }
        }
    }

    /**
     * Resets the dialog to its plain loading state: progress bar visible, empty text, retry
     * hidden.
     */
    fun showLoadingDialog() {
        loadingDialog?.progressBar?.visibility = View.VISIBLE
        loadingDialog?.loadingTextView?.text = ""
        loadingDialog?.retryButton?.visibility = View.GONE
    }

    class Builder(private val mActivity: FragmentActivity) {
        private var anchorView: View? = null
        private var resultConsumer: Consumer<Boolean>? = null

        /**
         * Creates the manager with the activity and anchor view, then copies resultConsumer onto
         * it after construction.
         */
        fun build(): ShareUploadManager {
            return ShareUploadManager(mActivity, anchorView).also {
                it.resultConsumer = resultConsumer
            }
        }
    }
}

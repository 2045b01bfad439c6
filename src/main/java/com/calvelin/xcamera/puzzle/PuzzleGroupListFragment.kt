/*
 * Shows a bottom sheet where the user picks work groups, uploads one photo or video to the
 * selected groups, then runs a completion callback. The companion show opens the sheet and sets
 * mediaPath, groupId, mediaType and onComplete on the returned fragment. onViewCreated passes
 * groupId to the group list, wires the complete and close buttons and builds a cancellable
 * progress dialog. The close button, an outside tap, completing with nothing selected and a
 * successful upload all end in onFinish, which dismisses the sheet and then runs onComplete; a
 * failed upload leaves the sheet open.
 */
package com.calvelin.xcamera.puzzle

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.ui.GroupListRecyclerView
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkgroupPhotoUploader
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamerasdk.registry.VideoUtils

class PuzzleGroupListFragment : BaseBottomSheetFragment() {
    private val tag = "GroupListFragment"
    /**
     * Run by onFinish after the dismiss; it defaults to a no-op, so finishing works even if show
     * never set it.
     */
    var onComplete: () -> Unit = {}
    var mediaPath = ""
    var groupId = ""
    /**
     * Its uploadTask is what the progress dialog's cancel listener cancels.
     */
    val uploader = WorkgroupPhotoUploader()
    // 1 为视频，0 为图片
    var mediaType = 1

    /**
     * Views are matched against fresh lookups by id, so only the complete text and the close icon
     * trigger an action.
     */
    private val clickListener = ThrottledClickListener { view ->
        if (view == requireView().findViewById<AppCompatTextView>(R.id.atvComplete)) {
            // Tracked before the empty check, so the reported group count can be zero here.
            trackEvent("complete")
            // With no group selected nothing is uploaded and the sheet closes as if finished.
            if (requireView().findViewById<GroupListRecyclerView>(R.id.groupListRv).getSelectedGroupIds().size == 0) {
                onFinish()
                return@ThrottledClickListener
            }

            progressDialog?.show(activity)

            // The progress callback turns bytes sent of bytes total into a percent: 512 of 2048
            // gives 512 * 100 / 2048 = 25.
            uploader.uploadWorkGroupPhotos(activity, mediaPath, requireView().findViewById<GroupListRecyclerView>(R.id.groupListRv).getSelectedGroupIds(), mediaType, null, OSSProgressCallback { _, p1, p2 ->
                progressDialog?.progressBar?.progress = (p1 * 100 / p2).toInt()
            }, null, {
                progressDialog?.dismiss()
                // The result flag decides the outcome; on failure only a toast is shown and the
                // sheet stays open for another try.
                if (it) {
                    ToastUtils.showToastResId(R.string.upload_success_tip)
                    onFinish()
                } else {
                    ToastUtils.showToastResId(R.string.upload_fail_tip)
                }
            }) { Logger.instance.logInfo(tag, "need compressed") }
        } else if (view == requireView().findViewById<AppCompatImageView>(R.id.close)) {
            onFinish()
            trackEvent("close")
        }
    }


    companion object {
        fun show(activity: FragmentActivity, mediaPath: String, groupId: String, onComplete: () -> Unit) {
            // The fields are set on the fragment after the sheet is shown, and only through the
            // Bundle-free instance; if showBottomSheet returns null, nothing is set.
            val fragment = UiUtils.showBottomSheet(activity, PuzzleGroupListFragment::class.java, "GroupListFragment", Bundle())
            fragment?.mediaPath = mediaPath
            fragment?.groupId = groupId
            // A path that MediaCompressor.isVideoFile accepts gives 1 (video); anything else is
            // treated as a photo (0).
            fragment?.mediaType = if (MediaCompressor.isVideoFile(mediaPath)) 1 else 0
            fragment?.onComplete = onComplete
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 点击弹窗外部时关闭弹窗
        if (dialog is BottomSheetDialog) {
            // Lets a tap outside the sheet close it; that path reaches onCancel below.
            UiUtils.setOutsideClickListener(this, dialog)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewUtils.inflate(context, container, R.layout.layout_puzzle_group_list)
    }

    override fun isNoDimDialog() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // groupId is assigned before refreshGroups runs, so the refresh uses it.
        requireView().findViewById<GroupListRecyclerView>(R.id.groupListRv).groupId = groupId
        requireView().findViewById<GroupListRecyclerView>(R.id.groupListRv).refreshGroups()
        uploader.setPlace("collagePage")
        // Each selection toggle reports groupOn or groupOff together with the current selected
        // count.
        requireView().findViewById<GroupListRecyclerView>(R.id.groupListRv).onItemSelectListener = Consumer {
            if (it) trackEvent("groupOn") else trackEvent("groupOff")
        }
        val views = arrayOf(requireView().findViewById<AppCompatTextView>(R.id.atvComplete), requireView().findViewById<AppCompatImageView>(R.id.close))
        ViewUtils.setOnClickListeners(clickListener, *views)
        setupProgressDialog()
        // Deferred with post so the dialog's bottom sheet container can be looked up; dragging is
        // turned off, so a swipe cannot close the sheet.
        view.post {
            val bottomSheetDialog = dialog as? BottomSheetDialog
            bottomSheetDialog?.findViewById<View>(R.id.design_bottom_sheet)?.let {
                BottomSheetBehavior.from(it).isDraggable = false
            }
        }
    }


    var progressDialog: ProgressLoadingDialogFragment? = null
        private set

    private fun setupProgressDialog() {
        // Built only once per fragment instance, even if the view is created again.
        if (progressDialog == null) {
            progressDialog = ProgressLoadingDialogFragment()
            progressDialog?.showCancel = true
            progressDialog?.dimBackground = true
            progressDialog?.loadingText = UiUtils.getString(R.string.is_sync_ing_do_not_leave)
            // Cancelling cancels any running upload and logs a manual-cancel failure event, with
            // details chosen by mediaType.
            progressDialog?.cancelListener = Consumer { _ ->
                uploader.uploadTask?.cancel()
                //log一下
                if (mediaType == 1) {
                    // Entries 1 and 2 of this array are logged as the video resolution, width
                    // first.
                    val videoInfo: IntArray = VideoUtils.getVideoInfo(mediaPath)
                    val exifInfoUserComment = WaterMarkUtil.readExifUserComment(mediaPath)

                    ServiceLocator.getInstance(LogService::class.java).logEvent("videoProcessFail", JsonHelper.JsonBuilder()
                            .put("isManualCancel", true)
                            .put("sourceType", CaptureState.getCameraSourceLabel(exifInfoUserComment))
                            .put("fileSize", FileUtil.getFileSize(mediaPath))
                            .put("VideoTime", VideoUtils.getVideoDuration(mediaPath))
                            .put("processTime", CaptureState.lastUpdateTime)
                            .put("videoResolution", "${videoInfo[1]}x${videoInfo[2]}")
                            .json)
                } else {
                    val options = BitmapFactory.Options()
                    // Only the image bounds are decoded, so outWidth and outHeight are filled
                    // without loading pixels.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(mediaPath, options)
                    val jpegExtension = ExifUtils.readExifExtension(mediaPath)
                    // Without an EXIF extension the user comment is null, and that null is what
                    // getCameraSourceLabel receives.
                    val exifInfoUserComment = if (jpegExtension != null) ExifUtils.readExifExtension(mediaPath).exifInfoUserComment else null

                    ServiceLocator.getInstance(LogService::class.java).logEvent("photoProcessFail", JsonHelper.JsonBuilder()
                            .put("isManualCancel", true)
                            .put("sourceType", CaptureState.getCameraSourceLabel(exifInfoUserComment))
                            .put("fileSize", FileUtil.getFileSize(mediaPath))
                            .put("resolution", "${options.outWidth}x${options.outHeight}")
                            .json)
                }
            }
        }
    }


    /**
     * Dismisses first so the callback runs after the sheet has started closing; every finishing
     * path calls this.
     */
    fun onFinish() {
        dismissDialog()
        onComplete()
    }

    // A tap outside the sheet cancels it: it closes like the close button but is tracked as
    // "mantle".
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onFinish()
        // Tracked after onFinish, unlike the close button, which tracks after finishing too but
        // comes from a click.
        trackEvent("mantle")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDialogType(): Int {
        return BaseBottomSheetFragment.dialogType
    }

    private fun trackEvent(action: String) {
        // Reports the action together with how many groups are selected at that moment.
        EventReporter.reportCollageSaveSync(action, requireView().findViewById<GroupListRecyclerView>(R.id.groupListRv).getSelectedGroupIds().size)
    }
}

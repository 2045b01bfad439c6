/*
 * Routes share-flow messages for the puzzle screen to UI actions, dispatching each Message by its
 * what code to a consumer registered in init: 1 updates progress, 2 completes, 3 reports an upload
 * failure and 4 delivers share info. All four paths use one loading dialog. progressMode, set by
 * whichever show method ran last, decides whether progress redraws it as upload or file creation.
 * Completion and share-info messages turn the puzzle ShareInfo into the app share bean, hand it to
 * ShareViewModel and then clear the view model's pending share fields. A failure opens a confirm
 * dialog whose retry reopens upload progress and calls shareHelper.retry.
 */
package com.calvelin.xcamera.puzzle.handler

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress
import com.calvelin.xcamera.puzzle.history.HistoryTemplate
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.ShareInfo
import com.calvelin.xcamera.puzzle.utils.UgcHelper
import com.calvelin.xcamera.puzzle.viewmodel.PuzzleViewModel
import com.calvelin.xcamera.ui.share.ShareViewModel
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.AppUserUtil
import xhey.com.share.PlatformType
import com.calvelin.android.framework.log.JsonHelper

class MainHandler(
    lifecycleOwner: LifecycleOwner,
    private val activity: FragmentActivity?,
    private val viewModel: PuzzleViewModel,
    private val contentView: View?
) : SafeHandler(lifecycleOwner) {

    private val logTag = MainHandler::class.java.simpleName

    /**
     * Consumers keyed by Message.what; registering a type again replaces the earlier consumer, and
     * handleMessage drops messages whose type has none.
     */
    private val consumers = HashMap<Int, Consumer<Message>>()

    /**
     * Built at once from activity!!, so the handler can only be constructed with a non-null
     * activity even though the parameter type allows null.
     */
    private var loadingDialog: LoadingDialogWithProgress = LoadingDialogWithProgress(activity!!)

    // 0: uploading, 1: creating file
    private var progressMode: Int = 0

    /**
     * Kept between failures so that a failure arriving while it is open reuses the visible dialog
     * instead of stacking another.
     */
    private var failToShareDialog: ConfirmDialog? = null
    fun getViewModel() = viewModel

    init {
        // message types: 1 progress, 3 upload failed, 4 share info, 2 upload complete
        registerConsumer(1){
            updateProgress(it)
        }
        registerConsumer(3){
            handleUploadFailed(it)
        }
        registerConsumer(4){
            handleShareInfo(it)
        }
        registerConsumer(2){
            handleComplete(it)
        }

    }

    /**
     * Acts only while the loading dialog is showing, so progress arriving after a cancel or
     * dismiss is dropped rather than reopening it; msg.obj must be an Int. For example, after
     * showCreatingProgress ran, a message carrying 40 goes back through showCreatingProgress(40).
     */
    private fun updateProgress(msg: Message) {
        if (loadingDialog.isShowing) {
            if (progressMode == 0) {
                showUploadProgress(msg.obj as Int)
            } else {
                showCreatingProgress(msg.obj as Int)
            }
        }
    }

    /**
     * Here msg.obj carries the sourceFrom name that later selects which template a retry resends;
     * a non-String payload only closes the loading dialog.
     */
    private fun handleUploadFailed(msg: Message) {
        loadingDialog.dismiss()
        if(msg.obj is String && activity != null){
            showFailToShareDialog(msg.obj as String)
        }
    }

    /**
     * Shares with mode 4, which takes the thumbnail from the share config icon and the template
     * type from the last template.
     */
    private fun handleShareInfo(msg: Message) {
        loadingDialog.dismiss()
        if(msg.obj is ShareInfo){
            shareToPlatform(msg.obj as ShareInfo, 4)
        }
    }

    /**
     * A String payload leads on only for UGC uploads, opening the UGC page; a ShareInfo payload
     * opens that page for UGC uploads and otherwise shares with mode 2.
     */
    private fun handleComplete(msg: Message) {
        loadingDialog.dismiss()
        if(msg.obj is String){
            Xlog.d(logTag, "MSG_COMPLETE obj is String   shareItemType:${ShareTypeManager.instance.getShareItemType()}")
            if (ShareTypeManager.instance.getShareItemType() == PlatformType.WORK_REPORT_UGC_UPLOAD) {
                UgcHelper.open(activity!!)
            }

        }else if(msg.obj is ShareInfo){
            Xlog.d(logTag, "MSG_COMPLETE obj is ShareInfo   shareItemType:${ShareTypeManager.instance.getShareItemType()}")
            if (ShareTypeManager.instance.getShareItemType() == PlatformType.WORK_REPORT_UGC_UPLOAD) {
                UgcHelper.open(activity!!)
            } else {
                shareToPlatform(msg.obj as ShareInfo, 2)
            }
        }
    }


    /**
     * Switches the shared dialog to file-creation mode: the progress bar and close button are
     * hidden, yet the close listener and progress value are still set on each call.
     */
    fun showCreatingProgress(progress: Int) {
        progressMode = 1
        if (activity != null) {
            loadingDialog.progressVisible = false
            loadingDialog.closeVisible = false
            loadingDialog.setTitle(UiUtils.getString(R.string.create_file_text))
            loadingDialog.subtitle = UiUtils.getString(R.string.create_file_text)
            // Show only when hidden, so repeated progress calls update one dialog instead of
            // calling show again.
            if (!loadingDialog.isShowing) {
                loadingDialog.show()
            }
            loadingDialog.setCloseListener(ThrottledClickListener { view -> onProgressCancel(view) })
            loadingDialog.setProgress(progress)
        }
    }

    /**
     * Closes the dialog and cancels the share helper's work; the clicked view is not used.
     */
    private fun onProgressCancel(view: View?) {
        loadingDialog.dismiss()
        viewModel.shareHelper.cancel()
    }

    /**
     * Switches the dialog to upload mode, with the title picked by share type; close is turned on
     * first and only the UGC branch turns it off again.
     */
    fun showUploadProgress(progress: Int) {
        progressMode = 0
        if (activity != null) {
            loadingDialog.closeVisible = true
            if (ShareTypeManager.instance.getShareItemType() == PlatformType.WORK_REPORT_UGC_UPLOAD) {
                loadingDialog.setTitle(UiUtils.getString(R.string.uploading_puzzle_for_ugc))
                loadingDialog.subtitle = UiUtils.getString(R.string.uploading_puzzle_for_ugc)
                //不支持取消上传进度
                loadingDialog.progressVisible = false
                loadingDialog.closeVisible = false
            } else {
                loadingDialog.setTitle(UiUtils.getString(R.string.uploading_puzzle_for_h5))
                loadingDialog.subtitle = UiUtils.getString(R.string.uploading_puzzle_for_h5)
            }
            if (!loadingDialog.isShowing) {
                loadingDialog.show()
            }
            // The listener is replaced on each call so the close button runs the upload cancel
            // rather than the file-creation one.
            loadingDialog.setCloseListener(ThrottledClickListener { view -> onUploadCancel(view) })
            loadingDialog.setProgress(progress)
        }
    }

    /**
     * Same teardown as the file-creation cancel, plus a tracking event recording the cancel click.
     */
    private fun onUploadCancel(view: View?) {
        loadingDialog.dismiss()
        viewModel.shareHelper.cancel()
        Xlog.track("collage_save_share_link_pop_click", TrackBuilder().put("clickItem", "cancel").build())
    }

    /**
     * Maps the failing screen name to the template to resend: the new puzzle uses currentTemplate,
     * the import list uses lastTemplate, and any other name yields null, which is passed to retry
     * as is.
     */
    private fun getDataForSource(sourceFrom: String): JsonModelBaseData? {
        if (sourceFrom == "NewPuzzleFragment") {
            return viewModel.currentTemplate
        } else if (sourceFrom == "ImportLastListFragment") {
            return viewModel.lastTemplate
        }
        return null
    }

    private fun showFailToShareDialog(sourceFrom: String) {
        var act = activity
        if (act != null) {
            // The dialog is rebuilt for each failure unless it is still showing, so its message and
            // retry callback match the current share type and sourceFrom.
            if (failToShareDialog == null || !failToShareDialog!!.isShowing) {
                failToShareDialog = ConfirmDialog(act,
                    if (ShareTypeManager.instance.getShareItemType() == PlatformType.WORK_REPORT_UGC_UPLOAD)  UiUtils.getString(R.string.fail_to_generate_ugc_url) else UiUtils.getString(
                        R.string.fail_to_generate_h5_url
                    ),{ onRetryClick(sourceFrom) }) { onFailCancelClick() }.apply {
                    leftTextColor = UiUtils.getColor2(R.color.color_0093ff)
                    rightTextColor = UiUtils.getColor2(R.color.color_0093ff)
                    rightText = UiUtils.getString(R.string.retry)
                }
            }
            // Because a still-open dialog is not rebuilt, a failure arriving while it shows keeps
            // the retry target of the earlier failure.
            if (failToShareDialog != null && !failToShareDialog!!.isShowing) {
                failToShareDialog!!.show()
            }
        }
    }


    /**
     * Reopens the loading dialog at 0 in upload mode before retrying, because updateProgress
     * ignores progress while the dialog is hidden.
     */
    private fun onRetryClick(sourceFrom: String) {
        showUploadProgress(0)
        viewModel.shareHelper.retry(getDataForSource(sourceFrom))
        Xlog.track("collage_save_share_link_fail_pop_click", TrackBuilder().put("clickItem", "retry").build())
    }

    private fun onFailCancelClick() {
        Xlog.track("collage_save_share_link_fail_pop_click", TrackBuilder().put("clickItem", "cancel").build())
    }

    /**
     * Builds the app share bean from the puzzle info; what picks the sources: 2 prepares the share
     * helper with the current template and uses its thumbnail path plus the single-template type,
     * 4 uses the config icon and the type mapped from the last template.
     */
    private fun shareToPlatform(info: ShareInfo, what: Int) {
        val realShare = com.calvelin.xcamera.data.model.bean.ShareInfo()
        realShare.shareMediaType = 0
        realShare.rcmd_url = info.h5Url
        // The raw h5 URL is replaced by the processed one before sharing.
        realShare.rcmd_url = AppUserUtil.processShareUrl(realShare.rcmd_url)
        realShare.rcmd_title = info.shareConfig.title
        realShare.rcmd_desc = info.shareConfig.desc
        when (what) {
            2 -> {
                viewModel.shareHelper.prepare(realShare, viewModel.currentTemplate)
                setThumbnail(realShare, viewModel.shareHelper.thumbPath())
            }
            4 ->
                setThumbnail(realShare, info.shareConfig.icon)
        }
        // Source, template id and base id come from currentTemplate in both modes; templateType is
        // filled in below only when the matching template exists.
        val params = ShareViewModel.ShareParams(
            viewModel.sourceFrom, viewModel.currentTemplate?.id,
            Int.MIN_VALUE,
            viewModel.currentTemplate?.header?.base_id
        )
        when (what) {
            2 -> {
                val oneTemplateInfo = viewModel.oneTemplate
                if (oneTemplateInfo != null) {
                    params.templateType = oneTemplateInfo.type
                }
            }
            4 -> {
                val lastTemplate = viewModel.lastTemplate
                if (lastTemplate != null) {
                    params.templateType = HistoryTemplate.TypeMapper.templateTypeOf(lastTemplate)
                }
            }
        }
        // A new ShareViewModel is created for each share, and the pending share text, index and
        // extra are reset right after the call returns.
        ShareViewModel().share(activity, ShareTypeManager.instance.getShareItemType(), realShare, ShareViewModel.UploadShareType.share_puzzle, params)
        clearPendingData()
    }

    private fun clearPendingData() {
        viewModel.pendingShareText = ""
        viewModel.pendingShareIndex = -1
        viewModel.pendingShareExtra = ""
    }


    /**
     * Uses iconPath when it is non-empty, and also when the view model already has a thumbnail;
     * otherwise it renders contentView into a bitmap, but only once the view has been measured, so
     * an unmeasured view leaves no thumbnail. For example, a 1080 by 1920 view gives an RGB_565
     * bitmap of 1080 × 1920 × 2 = 4,147,200 bytes.
     */
    private fun setThumbnail(info: com.calvelin.xcamera.data.model.bean.ShareInfo, iconPath: String?) {
        if (!TextUtils.isEmpty(iconPath) || viewModel.hasThumb()) {
            info.thumbPath = iconPath
        } else if (contentView != null && contentView!!.measuredHeight != 0 && contentView!!.measuredWidth != 0) {
            // A white background is set first because RGB_565 has no alpha channel, so transparent
            // areas would otherwise come out black.
            contentView!!.background = ColorDrawable(Color.WHITE)
            val bitmap = Bitmap.createBitmap(contentView!!.measuredWidth, contentView!!.measuredHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            contentView!!.draw(canvas)
            info.thumbBitmap = bitmap
            // Afterwards the background becomes the view model's placeholder drawable, not
            // whatever background the view had before.
            contentView!!.background = getViewModel().placeholderDrawable
        }
    }

    /**
     * Public so other code can add message types or replace the ones set in init.
     */
    fun registerConsumer(type: Int, consumer: Consumer<Message>) {
        consumers[type] = consumer
    }


    override fun handleMessage(msg: Message) {
        consumers[msg.what]?.accept(msg)
    }
}

package com.calvelin.xcamera.puzzle

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.puzzle.PuzzleShareManager.UploadListener
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.ui.share.ShareViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.xcamera.ui.watermark.qrcode.QrShareInfo
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.showDualButtonDialog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.util.regex.Pattern
import xhey.com.share.PlatformType
import xhey.com.share.ShareConstants

class NewPuzzleFragment : KeyboardAwareFragment() {

    val onClickAnnotation: () -> Unit = {
        annotationPanel.show(parentFragmentManager)
    }

    val onConfirmCallback: () -> Unit = {
        val data = viewModel.snapshot()
        if (data != null && isAdded) {
            PdfHelper.data = data.first
            PdfHelper.theme = data.second
            if (isAdded) {
                setResult(Activity.RESULT_OK, createIntent(true, data.first))
            }
        }

    }

    var selectedPlatform: PlatformType? = null

    val onAddMediaClick: (ImageItem) -> Unit = { model ->
        onImageAdded(model)
    }

    val onLogoSelected: (Logo) -> Unit = { logo ->
        viewModel.currentThemeLogo.value = logo
        viewModel.applyCurrentLogo()
    }
    /**
     * Exit is allowed only when neither the loading dialog nor the share-error dialog is showing;
     * a dialog never created counts as not showing.
     */
    val canExit: () -> Boolean = {
        (!::loadingWidthProgress.isInitialized || !loadingWidthProgress.isShowing) && (!::shareErrorDialog.isInitialized || !shareErrorDialog.isShowing)
    }


    //保存工作台的Key
    private val saveStateKey = "puzzle_save_state_key"

    private val logTag = "NewPuzzleFragment"

    private val shareManager = PuzzleShareManager()

    private val editSheet = PuzzleEditSheet()

    private fun showProgressDialog(progress: Int) {
        val activity = this.activity ?: return
        if (!::loadingWidthProgress.isInitialized) {
            loadingWidthProgress = LoadingDialogWithProgress(
                activity
            )
        }
        loadingWidthProgress.setShowTip(false)
        loadingWidthProgress.setMessage("正在生成文档，请勿关闭...")
        if (!loadingWidthProgress.isShowing) loadingWidthProgress.show()

        loadingWidthProgress.setCloseListener(ThrottledClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadingWidthProgress.dismiss()
            }
        }))
        loadingWidthProgress.setProgress(progress)
    }

    private fun showUploadingDialog(progress: Int) {
        val activity = this.activity ?: return
        if (!::loadingWidthProgress.isInitialized) {
            loadingWidthProgress = LoadingDialogWithProgress(
                activity
            )
            // The tip is enabled only when this call creates the dialog; one already created by
            // showProgressDialog keeps its tip hidden.
            loadingWidthProgress.setShowTip(true)
        }
        if (!loadingWidthProgress.isShowing) loadingWidthProgress.show()

        loadingWidthProgress.setCloseListener(ThrottledClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadingWidthProgress.dismiss()
                // Closing this dialog also cancels the upload jobs; the PDF progress dialog's
                // close button only hides it.
                shareManager.cancelJobsAndReset()
                Logger.instance.logEvent("collage_save_share_link_pop_click", JsonHelper.JsonBuilder().put("clickItem", "cancel").json)
            }
        }))
        loadingWidthProgress.setProgress(progress)
    }

    private fun importLastData() {
        showDualButtonDialog(this, "导入上次拼图将覆盖现在拼图中的内容和图片", false, "导入", 0, "取消", 0, {
            // The edit sheet is closed before the import overwrites the puzzle content; cancelling
            // changes nothing.
            if (editSheet.isAdded) {
                editSheet.dismissSheet()
            }
            viewModel.importLastData()
        }, {})
    }

    private fun generateQrObservable(): Observable<QrShareInfo> {
        showProgressDialog(0)
        return Observable.create(ObservableOnSubscribe<QrShareInfo> { emitter ->
            shareManager.sharePuzzle(viewModel.getPuzzleData())
            shareManager.setOnUploadListener(object : UploadListener {
                override fun onProgress(f: Float) {
                    // Upload callbacks that arrive before mainHandler is assigned are ignored.
                    if (!::mainHandler.isInitialized) return
                    // The fraction is scaled and truncated, e.g. 0.375 becomes 37.
                    val progress = (f * 100).toInt()
                    Logger.instance.logInfo(logTag, "progress=$progress")
                    val msg = mainHandler.obtainMessage(msgProgress, progress)
                    mainHandler.sendMessage(msg)
                }

                override fun onSuccess(jsonFileName: String) {
                    if (!::mainHandler.isInitialized) return
                    val url = buildShareUrl(jsonFileName)
                    Logger.instance.logInfo(logTag, "generate puzzle url success,url=$url")
                    // In the QR flow the bar is pushed to 100 before the done message, which
                    // carries no URL, so the handler only closes the dialog and the QR info goes
                    // out through the emitter instead.
                    val progressMsg = mainHandler.obtainMessage(msgProgress, 100)
                    mainHandler.sendMessage(progressMsg)

                    val doneMsg = mainHandler.obtainMessage(msgDone)
                    mainHandler.sendMessage(doneMsg)
                    val qrmsg = QrCodeManager.buildQrCode(resources, ShareConstants.PDF_QRCODE_SIZE, url,
                            "name=$jsonFileName", ShareConstants.SHARE_BUSINESS_TYPE_PDF
                    )
                    emitter.onNext(qrmsg)
                    emitter.onComplete()
                }

                override fun onError(e: Exception) {
                    if (!::mainHandler.isInitialized) return
                    emitter.onError(UploadException(e))
                }
            })
        })
    }

    class UploadException(e: Throwable) : Exception(e)

    /**
     * Tied to the view lifecycle, so messages are handled only while the fragment's view exists.
     */
    private inner class MainHandler : SafeHandler(
        viewLifecycleOwner
    ) {
        override fun handleMessage(msg: Message) {
            val msgWhat = msg.what
            if (msgWhat == msgProgress) {
                // Progress that arrives after the dialog was closed, or before it exists, is
                // dropped so a late upload callback cannot reopen it.
                if (!::loadingWidthProgress.isInitialized || !loadingWidthProgress.isShowing) return
                updateProgress(msg.obj as Int)
            } else if (msgWhat == msgDone) {
                loadingWidthProgress.dismiss()
                // Only a String payload triggers link sharing; the QR flow's payload-less done
                // message just closes the dialog.
                if (msg.obj is String) sharePuzzleLink(msg.obj as String)
            } else if (msgWhat == msgError) {
                loadingWidthProgress.dismiss()
                // When the fragment is detached the dialog is still dismissed but no failure UI is
                // shown.
                if (activity == null) return
                onSaveFailed()
            }
        }
    }

    private lateinit var loadingWidthProgress: LoadingDialogWithProgress

    private fun buildShareUrl(name: String): String {
        val pattern = Pattern.compile("[0-9]+.[0-9]+.[0-9]+")
        val matcher = pattern.matcher("v2.8.233.6")
        val version = if (matcher.find()) {
            matcher.group()
        } else {
            ""
        }
        return "https://h5.example/workTemplate?name=$name&platform=android&verison=$version"
    }

    private fun uploadPuzzle(shareToQr: Boolean) {
        showUploadingDialog(0)
        if (shareToQr) {
            shareManager.sharePuzzle(viewModel.getPuzzleData())
        } else {
            shareManager.setOnUploadListener(object : UploadListener {
                override fun onProgress(f: Float) {
                    if (!::mainHandler.isInitialized) return
                    val progress = (f * 100).toInt()
                    Logger.instance.logInfo(logTag, "progress=$progress")
                    val msg = mainHandler.obtainMessage(msgProgress, progress)
                    mainHandler.sendMessage(msg)
                }

                override fun onSuccess(jsonFileName: String) {
                    if (!::mainHandler.isInitialized) return
                    val url = buildShareUrl(jsonFileName)
                    Logger.instance.logInfo(logTag, "generate puzzle url success,url=$url")
                    val doneMsg = mainHandler.obtainMessage(msgDone, url)
                    mainHandler.sendMessage(doneMsg)
                }

                override fun onError(e: Exception) {
                    if (!::mainHandler.isInitialized) return
                    Logger.instance.logError(logTag, e.message, e)
                    mainHandler.sendEmptyMessage(msgError)
                }
            })
            shareManager.sharePuzzle(viewModel.getPuzzleData())
        }
    }

    private fun sharePuzzleLink(rcmd_url: String) {
        val info = ShareInfo()
        info.shareMediaType = 0
        info.rcmd_url = rcmd_url
        Logger.instance.logDebug(logTag, "rcmd_url:" + info.rcmd_url)
        // The raw URL is logged before the inviter id is appended.
        info.rcmd_url = InvitationUtil.appendInviterId(info.rcmd_url)
        info.rcmd_title = getShareTitle()
        info.rcmd_desc = UiUtils.getString(R.string.click_to_view_puzzle_detail)
        shareManager.updateShareInfo(info, viewModel.getPuzzleData())
        fillThumbnail(info)
        val shareParams = ShareViewModel.ShareParams(viewModel.getPuzzleName(), viewModel.getPuzzleData()?.id, Int.MIN_VALUE, viewModel.getPuzzleData()?.header?.base_id)
        val theme = viewModel.getTemplateInfo()
        if (theme != null) {
            shareParams.type = theme.type
        }
        ShareViewModel().shareWithParams(activity, selectedPlatform, info, ShareViewModel.UploadShareType.share_puzzle, shareParams)
    }

    private fun fillThumbnail(info: ShareInfo) {
        val media = PuzzleJsonHelper.getFirstImage(viewModel.getPuzzleData())
        val path = (media?.src ?: "")
        // A first-image path, or an empty path when the view model asks for the image thumb, is
        // used directly; only otherwise is the root view drawn.
        if (!TextUtils.isEmpty(path) || viewModel.useImageThumb()) {
            info.thumbPath = path
            return
        }
        //没有图片时，从rootView绘制一张图
        val view = rootView ?: return
        // RGB_565 has no alpha, so a white background is set first to keep transparent areas from
        // turning black; it is cleared again after drawing.
        view.background = ColorDrawable(Color.WHITE)
        // Relies on the view already being measured, since Bitmap.createBitmap throws for a zero
        // width or height.
        val thumb = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(thumb)
        view.draw(canvas)
        info.thumbBitmap = thumb
        view.background = null
    }

    private var rootView: View? = null


    fun showUpgradeDialog(tip: String) {
        CommonDialogs.showLockLocationDialog(activity, UpgradeDialogConvertListener(tip))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is written only when both the snapshot data and theme are held, so a restore
        // can tell whether a confirmed result existed.
        if (PdfHelper.data != null && PdfHelper.theme != null) {
            outState.putBoolean(saveStateKey, true)
        }
    }

    private val viewModel: WorkReportViewModel by viewModels()

    private val maxThemeCount: Int = if (DateUtil.pdfHasLocalImagePeriod) 7 else 6

    private fun getShareTitle(): String {
        val value = ""
        return value
    }

    private var currentPage = 0

}

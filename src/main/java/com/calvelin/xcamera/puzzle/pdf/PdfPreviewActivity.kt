/*
 * Shows a paged A4 preview of a report taken from PdfHelper's shared state and lets the user save,
 * print or share it as a PDF. onCreate splits PdfHelper.data into pages with A4PageSplitter and
 * gives them to PdfPreviewAdapter. A scroll listener keeps a page counter up to date. Save, print
 * and share all go through runAfterLogin, which needs a network connection and a logged-in user;
 * save and print then also need loadShareLinkReport to report success. Save and share wait on
 * PdfHelper.pdfFuture for the rendered file, while print renders again through PdfPrintAdapter
 * from the same theme and data, so PdfHelper must be filled before this activity starts.
 */
package com.calvelin.xcamera.puzzle.pdf

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportShareViewModel
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.camera.picNew.widget.CameraTipHelper
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.ShareHelper
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.openWebPage
import com.calvelin.xcamera.util.showBlackToast
import com.calvelin.xcamera.util.toFloatDimen
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import xhey.com.share.PlatformType
import xhey.com.share.SocialApi
import xhey.com.share.callback.ShareCallback
import xhey.com.share.model.FileShareContent

class PdfPreviewActivity : BaseActivity(), View.OnClickListener {
    private val tag: String = "PdfPreviewActivity"
    /**
     * Opened by the title bar's right-hand customer service action.
     */
    private val customerServiceUrl = "https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER?enc_scene=ENC_SCENE_PLACEHOLDER"

    /**
     * Read on first use and throws if PdfHelper.theme is null at that moment; only printPdf reads
     * this field and data below, since onCreate reads PdfHelper directly.
     */
    private val theme: PuzzleItemType by lazy {
        PdfHelper.theme!!
    }

    private val data: JsonModelBaseData by lazy {
        PdfHelper.data!!
    }

    private lateinit var viewModel: WorkReportShareViewModel

    /**
     * Outcome codes emitted by the save pipeline and turned into UI feedback by its subscriber;
     * stateGenerateFailed and stateError end in the same toast.
     */
    private val stateSuccess = 1
    private val stateError = 2
    private val stateNoPermission = 3
    private val stateNetworkError = 4
    private val stateGenerateFailed = 5

    /**
     * Shared by save and share; both check isAdded before showing it, so a repeated tap does not
     * show it a second time.
     */
    val loading = LoadingDialogFragment()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_preview)

        viewModel = ViewModelProvider(this).get<WorkReportShareViewModel>(WorkReportShareViewModel::class.java)

        // Falls back to a fixed preview title when the starting intent carries no "title" extra.
        val title = intent.getStringExtra("title") ?: "预览"
        findViewById<TitleBar>(R.id.title_pdf_preview).setTitle(title)
        findViewById<TitleBar>(R.id.title_pdf_preview).setBackClickListener {
            trackClick("back")
            finish()
        }
        findViewById<TitleBar>(R.id.title_pdf_preview).setRightTextWithClickListener(getString(R.string.contact_customer_service)) { view ->
            trackClick("contactUs")
            openWebPage(customerServiceUrl)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        val layoutManager = LinearLayoutManager(this)

        val rv = findViewById<RecyclerView>(R.id.rv_pdf_preview)
        rv.layoutManager = layoutManager

        val adapter = PdfPreviewAdapter(this)

        // When the activity is being restored and PdfHelper no longer holds data or theme, there
        // is nothing to preview, so it opens PreviewActivity and closes itself before any view
        // setup that needs the data.
        if (savedInstanceState != null && (PdfHelper.data == null || PdfHelper.theme == null)) {
            startActivity(Intent(this, PreviewActivity::class.java))
            finish()
            return
        }

        // lifecycleScope runs on the main dispatcher, so splitting happens on the UI thread. On a
        // fresh start with PdfHelper empty, the !! below throws and lands in the catch, which
        // shows a toast and leaves the list without an adapter.
        lifecycleScope.launch {
            try {
                val data = PdfHelper.data!!
                val theme = PdfHelper.theme!!

                val splitter = A4PageSplitter(theme)
                splitter.splitPage(data)
                // If splitting produced no pages, the whole report is used as one page, so the
                // adapter always has at least one item.
                if (splitter.pagesList.isEmpty()) {
                    splitter.pagesList.add(data)
                }

                // The splitter is assigned before the adapter is attached, so the first bind
                // already sees the pages.
                adapter.splitter = splitter

                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    this@PdfPreviewActivity.findViewById<RecyclerView>(R.id.rv_pdf_preview).adapter = adapter
                }
            } catch (e: Exception) {
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    showBlackToast("文档生成失败")
                }

                Logger.instance.logDebug(tag, "split data failed", e)
            }
        }

        // The save-success panel starts hidden; only a successful savePdf shows it, and the close
        // icon hides it again.
        findViewById<FrameLayout>(R.id.bg_save_success).background = RoundedBackgroundDrawable(0f, 5f.toFloatDimen(), Color.parseColor("#f1f3f7"))
        findViewById<ConstraintLayout>(R.id.cl_save_success).visibility = View.GONE

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Recomputes the "current/total" counter on every scroll from the visible item range
            // and the position of the second visible page.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val tvCurrentPage = this@PdfPreviewActivity.findViewById<TextView>(R.id.tv_pdf_page)
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                // A single visible page fills the screen, so it is the current page with no
                // further measuring.
                if (firstItemPosition == lastItemPosition) {
                    tvCurrentPage.text = "${firstItemPosition + 1}/${adapter.itemCount}"
                    return
                }

                val rv = this@PdfPreviewActivity.findViewById<RecyclerView>(R.id.rv_pdf_preview)
                val height = rv.measuredHeight
                // Before layout the list has no height, so the counter is cleared rather than
                // divided by zero.
                if (height <= 0) {
                    tvCurrentPage.text = ""
                    return
                }

                // First and last differ here, so the item after the first visible one is on
                // screen; its position decides whether the counter moves on. A missing holder
                // clears the text.
                val firstVisibleItem = rv.findViewHolderForAdapterPosition(firstItemPosition + 1)
                if (firstVisibleItem == null) {
                    tvCurrentPage.text = ""
                    return
                }
                val firstVisibleItemView = firstVisibleItem.itemView
                val firstVisibleItemViewMeasuredHeight = firstVisibleItemView.measuredHeight

                val top = firstVisibleItemView.top

                val currentPage = firstItemPosition + 1
                // the next page counts as current once more than 80% of it is visible
                val progressOfNextPage = (height - top) / firstVisibleItemViewMeasuredHeight.toFloat()

                // Worked example: list height 2000, next page top 300, page height 2000 gives
                // (2000-300)/2000 = 0.85, so the counter shows the next page; with top 400 it is
                // 0.8, not above the threshold, so it stays on the current page.
                if (progressOfNextPage > 0.8f) {
                    tvCurrentPage.text = "${currentPage + 1}/${adapter.itemCount}"
                } else {
                    tvCurrentPage.text = "$currentPage/${adapter.itemCount}"
                }
            }
        })

        // All four buttons share one throttled listener, which forwards to onClick, so rapid
        // repeat taps are filtered before any action starts.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            findViewById<ImageView>(R.id.iv_save_success_close),
            findViewById<View>(R.id.button_share),
            findViewById<View>(R.id.button_print),
            findViewById<View>(R.id.view_pdf_save)
        )
    }


    override fun onClick(v: View?) {
        // Matches the clicked view by equality against fresh lookups; a click on any other view
        // only reaches the tracking call below.
        when (v) {
            findViewById<ImageView>(R.id.iv_save_success_close) -> {
                findViewById<ConstraintLayout>(R.id.cl_save_success).visibility = View.GONE
            }

            findViewById<View>(R.id.button_share) -> {
                trackClick("shareWechat")
                shareToWechat()
            }

            findViewById<View>(R.id.button_print) -> {
                trackClick("print")
                printPdf()
            }

            findViewById<View>(R.id.view_pdf_save) -> {
                trackClick("save")
                savePdf()
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Copies the generated PDF into the report PDF directory after login, storage permission and a
     * successful share-link request; the loading dialog stays up until the pipeline emits a state
     * or an error.
     */
    private fun savePdf() {
        runAfterLogin {
            if (!loading.isAdded) {
                loading.show(this)
            }

            // Permission result, then network check, then waiting for the file all run on the IO
            // scheduler; disposeOnDestroy cancels the chain if the activity is destroyed first.
            disposeOnDestroy(
                RxPermissions(this).request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).observeOn(Schedulers.io()).flatMap { granted ->
                    if (!granted) {
                        // A refused permission short-circuits to a single stateNoPermission value
                        // without making the network call.
                        return@flatMap Observable.create<Int> {
                            it.onNext(stateNoPermission)
                            it.onComplete()
                        }
                    }

                    // With no qrCodeInfo, an empty URL and a null type are passed; an error from
                    // this call skips the map and reaches the error handler.
                    viewModel.loadShareLinkReport(PdfHelper.qrCodeInfo?.url.orEmpty(), PdfHelper.qrCodeInfo?.type)
                            .observeOn(Schedulers.io())
                            .map { networkSuccess ->
                                if (networkSuccess) {
                                    try {
                                        val future = PdfHelper.pdfFuture
                                        // Blocks for up to 30 seconds on the render; a timeout or
                                        // render exception is caught below as stateError, while a
                                        // missing future or null result gives stateGenerateFailed.
                                        val pdfFuture = future?.get(30, TimeUnit.SECONDS)
                                        if (pdfFuture == null) {
                                            Logger.instance.logInfo(tag, "general pdf failed")
                                            return@map stateGenerateFailed
                                        }

                                        if (pdfFuture.isValid) {
                                            val fromFilePath = pdfFuture.file!!.absolutePath
                                            val toPath = pdfFileDir()
                                            val fileName = fromFilePath.substringAfterLast(File.separator)
                                            val toFile = FileProxy(toPath, fileName)

                                            // The copy runs only when no file of that name exists
                                            // in the target directory; an existing file is kept
                                            // and still counts as success.
                                            if (!toFile.exists()) {
                                                CommonUtils.StoragePaths.copyFile(fromFilePath, toFile.absolutePath)
                                            }

                                            stateSuccess
                                        } else {
                                            stateError
                                        }
                                    } catch (e: Exception) {
                                        Logger.instance.logError(tag, "copy pdf failed", e)
                                        stateError
                                    }
                                } else stateNetworkError
                            }
                }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Runs on the main thread; the dialog is dismissed before any feedback, so it
                    // never stays up over a popup or toast.
                    loading.dismiss()
                    Logger.instance.logDebug(tag, "save pdf state=$it")
                    when (it) {
                        stateSuccess -> {
                            findViewById<ConstraintLayout>(R.id.cl_save_success).visibility = View.VISIBLE
                        }

                        stateNoPermission -> {
                            CameraTipHelper.createPopup(this, "无法保存文档，请进入系统[设置]>[应用管理]>[${resources.getString(R.string.app_name)}] 中打开存储权限", "savePermission").show()
                        }

                        stateNetworkError -> {
                            showBlackToast("网络异常，请稍后重试")
                        }

                        stateGenerateFailed,
                        stateError,
                            -> {
                            showBlackToast(getString(R.string.general_pdf_failed))
                        }
                    }
                }, {
                    // Stream errors, including a failed share-link call, end here;
                    // EnableQrCodeException is reported as a network problem, and any other error
                    // as a save failure.
                    loading.dismiss()
                    Logger.instance.logDebug(tag, "save pdf failed", it)
                    if (it is WorkReportShareViewModel.EnableQrCodeException) {
                        showBlackToast("网络异常，请稍后重试")
                    } else {
                        showBlackToast("文档保存失败")
                    }
                }), this
            )
        }
    }

    /**
     * Target directory for saved PDFs; the file name comes from the generated file.
     */
    private fun pdfFileDir(): String {
        return AppFileDirs.getInstance().getWorkReportPdfFileDir()
    }

    /**
     * Runs the action only when the network is available and LoginPhoneShare reports a logged-in
     * user. The tag in CaptureState is set first, even if the action does not run.
     */
    private fun runAfterLogin(run: () -> Unit) {
        CaptureState.deviceTag = "collagePDFPreview"
        if (!xhey.com.common.utils.CommonUtils.NetworkUtils2.isNetworkAvailable(this)) {
            showBlackToast("网络异常，请稍后重试")
            return
        }

        var userId = WorkGroupManager.getInstance().userId

        // The status callback is empty, so when login is still needed the action is dropped and
        // the user must tap again after logging in.
        val isLogin = LoginPhoneShare.login(this, userId, Consumer<LoginPhoneShare.LogInStatus> {
        })

        if (!isLogin) {
            return
        }

        run.invoke()
    }

    /**
     * Closes any loading dialog left open by save or share once the user comes back to this
     * screen.
     */
    override fun onResume() {
        super.onResume()
        if (loading.isAdded) {
            loading.dismiss()
        }
    }

    /**
     * Shares the already rendered PDF file to WeChat after checking the app is installed and the
     * user is logged in.
     */
    private fun shareToWechat() {
        if (!ShareHelper.isWeChatInstalled()) {
            ToastUtils.showCustomToast("微信未安装")
            return
        }

        runAfterLogin {
            if (!loading.isAdded) {
                loading.show(this)
            }

            // started lazily once sharing has finished or failed
            val dismissLoading = lifecycleScope.launch(Dispatchers.Main, CoroutineStart.LAZY) {
                loading.dismiss()
            }

            // Waits for the render off the main thread; a timeout or exception counts the same as
            // an invalid file.
            lifecycleScope.launch(Dispatchers.IO) {
                val pdfFuture = try {
                    PdfHelper.pdfFuture?.get(30, TimeUnit.SECONDS)
                } catch (e: Exception) {
                    Logger.instance.logError(tag, "wait pdf failed", e)
                    null
                }
                if (pdfFuture == null || !pdfFuture.isValid) {
                    withContext(Dispatchers.Main) {
                        dismissLoading.start()
                        showBlackToast(getString(R.string.general_pdf_failed))
                    }

                    return@launch
                }

                val shareInfo = FileShareContent()
                shareInfo.setFilePath(pdfFuture.file!!.absolutePath)
                // The name is the part after the last separator, with the fixed default used only
                // if the path has no separator.
                shareInfo.setFileName(pdfFuture.file!!.absolutePath.substringAfterLast(File.separator, "汇报.pdf"))

                // Every outcome starts the same lazy job, and Job.start on a job that has already
                // started does nothing, so the dialog is dismissed once.
                val shareCallback: ShareCallback = object : ShareCallback {
                    override fun onComplete(type: PlatformType?) {
                        dismissLoading.start()
                    }

                    override fun onError(type: PlatformType?, message: String?) {
                        dismissLoading.start()
                    }

                    override fun onCancel(type: PlatformType?) {
                        dismissLoading.start()
                    }
                }
                SocialApi.get(AppContext.context).doShare(this@PdfPreviewActivity, PlatformType.WEIXIN, shareInfo, shareCallback)
            }
        }
    }

    /**
     * Prints only after loadShareLinkReport succeeds; a false result or an error gives a toast
     * instead of a print job.
     */
    private fun printPdf() {
        runAfterLogin {
            disposeOnDestroy(viewModel.loadShareLinkReport(PdfHelper.qrCodeInfo?.url.orEmpty(), PdfHelper.qrCodeInfo?.type).subscribe({
                if (it) {
                    val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager

                    val jobName = getString(R.string.app_name) + " Document"

                    // Asks for ISO A4, minimum margins of 200 mils on each side, 440×440 dpi and
                    // monochrome output.
                    val pdfAttributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                            .setMinMargins(PrintAttributes.Margins(200, 200, 200, 200))
                            .setResolution(PrintAttributes.Resolution("cc", "ss", 440, 440))
                            .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).build()

                    // PdfPrintAdapter renders from the lazy theme and data fields, so a null
                    // PdfHelper value throws here.
                    printManager.print(jobName, PdfPrintAdapter(this, theme, data), pdfAttributes)
                } else {
                    showBlackToast("网络异常，请稍后重试")
                }
            }, {
                if (it is WorkReportShareViewModel.EnableQrCodeException) {
                    showBlackToast("网络异常，请稍后重试")
                } else {
                    showBlackToast("打印文档失败")
                }
            }), this)
        }
    }

    /**
     * Forwards results to LoginPhoneShare so a login started from runAfterLogin can finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
    }


    /**
     * Logs one click event for this page, with the tapped item under "clickItem".
     */
    private fun trackClick(clickItem: String?) {
        Logger.instance.logEvent(
                "click_page_collage_preview_pdf", JsonHelper.JsonBuilder().put("clickItem", clickItem).json
        )
    }
}

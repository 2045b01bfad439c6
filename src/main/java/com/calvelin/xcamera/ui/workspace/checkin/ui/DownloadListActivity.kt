/*
 * Lists exported files, adds a newly exported file passed in the intent, and lets the user size,
 * download, delete or share each one. initData loads the saved list through WaterMarkUtil into the
 * adapter and starts a getFileSize poll for each entry in state 0. Row actions reach onItemClick
 * with an ItemAction. Each step sets a DownloadFileData's state, saves it through WaterMarkUtil
 * where the code does so, and redraws the whole list. The states set here are 0 before a size
 * query, 1 with a known size, 2 during progress, 3 on success and 4 on failure.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.ItemAction
import com.calvelin.xcamera.ui.ItemActionClickListener
import com.calvelin.xcamera.ui.ItemClickListener
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.attendance.ExcelShareDialog
import com.calvelin.xcamera.ui.workspace.checkin.FileDownloader
import com.calvelin.xcamera.ui.workspace.checkin.model.DownloadFileData
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileDownloadManager
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.WifiUtil
import com.calvelin.xcamera.util.download.FileTool
import com.calvelin.xcamerasdk.util.camera.CameraUtils
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils.NetworkUtils2

public class DownloadListActivity : BaseActivity(), ItemClickListener<DownloadFileData>, ItemActionClickListener<DownloadFileData> {
    /**
     * Created in initAdapter; every list redraw goes through it, so it must be set before any
     * callback that touches the list.
     */
    private lateinit var downloadFileAdapter: DownloadFileAdapter
    /**
     * The file just exported, read from the "downloadFileData" intent extra; null when the
     * activity is opened without that extra.
     */
    private var downloadFileData: DownloadFileData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_list)
        // The back button reports a click event with the current group id before closing the
        // screen.
        findViewById<TitleBar>(R.id.titleBar).setBackClickListener {
            EventReporter.reportStandingBookRecordClick("back","watermarkDetail",WorkGroupManager.getInstance().groupId)
                finish()
        }
        downloadFileData = intent.getSerializableExtra("downloadFileData") as DownloadFileData?
        initData()
    }

    /**
     * Polls for the length of bean.exportURL every 2 seconds for up to 2000 rounds, about 4000
     * seconds or 66 minutes in all. Zero means not ready and only waits. -1 saves the entry as
     * failed (state 4), and the loop keeps polling. Any other value stores the size, saves the
     * entry and cancels the coroutine.
     */
    fun getFileSize(bean: DownloadFileData) {
        var contentLen = 0L
        // Unconfined starts the poll on the calling thread and resumes it wherever delay resumes,
        // so each UI change is wrapped in withContext(Dispatchers.Main).
        lifecycleScope.launch(Dispatchers.Unconfined) {
            var polling = 0
            try {
                //每2秒查询一次文件大小，最多2000次
                while (polling < 2000) {
                    contentLen = FileDownloadManager.getContentLength(bean.exportURL)
                    if (contentLen != 0L) {
                        if (contentLen == -1L) {
                            withContext(Dispatchers.Main) {
                                bean.fileSize = contentLen
                                bean.state = 4
                                WaterMarkUtil.saveDownloadFile(bean, FileSizeFailedConsumer)
                                downloadFileAdapter.notifyDataSetChanged()
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                bean.fileSize = contentLen
                                // State 2 is kept, so an entry already reporting download progress
                                // is not moved back to 1 by a late size answer.
                                if (bean.state != 2) {
                                    bean.state = 1
                                }
                                WaterMarkUtil.saveDownloadFile(bean,Consumer{

                                })
                                downloadFileAdapter.notifyDataSetChanged()
                            }
                            // Cancelling the launched job makes the following delay throw
                            // CancellationException, which leaves the loop and enters the finally
                            // block.
                            this.cancel()
                        }
                    }
                    delay(2000)
                    polling++
                }
            } finally {
                withContext(Dispatchers.Main) {
                    bean.state = 4
                    WaterMarkUtil.saveDownloadFile(bean, FileSizeFailedConsumer)
                    downloadFileAdapter.notifyDataSetChanged()
                }
                this.cancel()
            }
        }

    }


    /**
     * Loads the saved exports, may put the intent's new export first, toggles the empty-list text
     * and starts size polls. The callback writes to downloadFileAdapter, so initAdapter must have
     * run by the time loadDownloadFiles delivers the list.
     */
    fun getFileList() {
        WaterMarkUtil.loadDownloadFiles { list ->
            //保存本次导出数据并加到列表首位
            downloadFileData?.let {
                // An empty `exportURL` skips saving and adding the new export. The saved list is
                // still shown.
                if (TextUtils.isEmpty(it.exportURL)) {
                    return@let
                }
                WaterMarkUtil.saveDownloadFile(it,DownloadFileUpdateConsumer)
                list.add(0, it)
            }
            // The empty-state text follows the final list, which includes the newly added export.
            if (list.size == 0) {
                findViewById<AppCompatTextView>(R.id.atvExportFileNo).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.atvExportFileNo).visibility = View.GONE
            }
            downloadFileAdapter.items = list
            if (list.size != 0) {
                // Only state 0 entries are polled; entries in states 1 to 4 are shown as loaded.
                for (t in list) {
                    if (t.state == 0) {
                        getFileSize(t)
                    }
                }
            }
        }
    }

    /**
     * Binds the adapter to the rlExportFile RecyclerView with a vertical LinearLayoutManager and
     * registers this activity for both kinds of click.
     */
    fun initAdapter() {
        downloadFileAdapter = DownloadFileAdapter(findViewById(R.id.rlExportFile))
        downloadFileAdapter.onItemClickListener = this
        downloadFileAdapter.itemActionListener = this
        findViewById<RecyclerView>(R.id.rlExportFile).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rlExportFile).adapter = downloadFileAdapter
    }

    /**
     * Both calls run in one lifecycleScope coroutine, getFileList first; the list reaches the
     * adapter only when its load callback fires.
     */
    fun initData() {
        lifecycleScope.launch {
            getFileList()
            initAdapter()
        }
    }

    override fun onItemClick(item: DownloadFileData?, position: Int?) {
        TODO("Not yet implemented")
    }

    /**
     * Asks before downloading on a connection other than Wi-Fi and shows bean.fileSize formatted
     * by FileTool. Both buttons dismiss the dialog, and only confirm calls doDownload.
     */
    private fun showDownloadConfirm(bean: DownloadFileData) {
        CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                holder?.contentView?.let { rootView ->
                    rootView.findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                    rootView.findViewById<AppCompatTextView>(R.id.message).visibility = View.VISIBLE
                    rootView.findViewById<android.view.View>(R.id.viewDivider).visibility = View.VISIBLE
                    rootView.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.is_wifi_connect)
                    rootView.findViewById<AppCompatTextView>(R.id.message).text = getString(R.string.use_ll) + FileTool.formatFileSize(bean.fileSize)
                    rootView.findViewById<AppCompatButton>(R.id.cancel).text = getString(R.string.cancel_close)
                    rootView.findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.confirm_download)
                    rootView.findViewById<android.view.View>(R.id.btnDivider).visibility = View.VISIBLE
                    rootView.findViewById<AppCompatButton>(R.id.cancel).setOnClickListener {
                        dialog?.dismiss()
                    }
                    rootView.findViewById<AppCompatButton>(R.id.confirm).setOnClickListener {
                        dialog?.dismiss()
                        doDownload(bean)
                    }
                }
            }
        })
    }

    /**
     * Starts the transfer of bean.exportURL into the export directory under bean.fileName, in a
     * GlobalScope coroutine rather than lifecycleScope. Each listener callback updates bean,
     * redraws the list through CameraUtils.runOnMainThread and cancels the launched coroutine.
     */
    fun doDownload(bean: DownloadFileData) {
        GlobalScope.launch(Dispatchers.Unconfined) {
            // The guard checks the activity's downloadFileData, not bean: when the screen was
            // opened with an export whose exportURL is empty, no row starts a download.
            if (downloadFileData != null && TextUtils.isEmpty(downloadFileData?.exportURL)) {
                this.cancel()
            } else {
                FileDownloader.getInstance().download(bean.exportURL, AppFileDirs.getInstance().exportDir,bean.fileName, object : FileDownloader.DownloadListener {
                    // Success (state 3) and failure (state 4) are saved through WaterMarkUtil;
                    // onProgress only changes the in-memory bean.
                    override fun onSuccess() {
                        bean.state = 3
                        WaterMarkUtil.saveDownloadFile(bean, DownloadDoneConsumer)
                        CameraUtils.runOnMainThread {
                            downloadFileAdapter.notifyDataSetChanged()
                        }
                        this@launch.cancel()
                    }
                    override fun onProgress(progress: Int) {
                        bean.state = 2
                        bean.progress = progress
                        CameraUtils.runOnMainThread {
                            downloadFileAdapter.notifyDataSetChanged()
                        }
                        this@launch.cancel()
                    }

                    override fun onFail() {
                        bean.state = 4
                        WaterMarkUtil.saveDownloadFile(bean, DownloadFailedConsumer)
                        CameraUtils.runOnMainThread {
                            downloadFileAdapter.notifyDataSetChanged()
                        }
                        this@launch.cancel()
                    }
                })
            }

        }
    }

    /**
     * Handles the adapter's row actions; a null bean does nothing.
     */
    override fun onItemClick(bean: DownloadFileData?, position: Int?, action: ItemAction) {
        bean?.let {
            when (action) {
                ItemAction.DOWNLOAD -> {
                    if (PermissionHelper.hasStoragePermission(this)) {
                        // Wi-Fi downloads start at once; other connections go through the checks
                        // below.
                        if(WifiUtil.isWifiConnected(baseContext)) {
                            doDownload(bean)
                        }else{
                            if (!NetworkUtils2.isNetworkAvailable(this)) {
                                // With no network at all, the row is marked failed (state 4) and
                                // redrawn but not saved.
                                bean.state = 4
                                downloadFileAdapter.notifyDataSetChanged()
                            } else {
                                showDownloadConfirm(bean)
                            }
                        }
                    } else {
                        // Without storage permission only the request is made; no download starts
                        // from this tap.
                        PermissionHelper.requestPermissions(this, *arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"))
                    }
                }
                ItemAction.DEL -> {
                    // Deletion is confirmed in a dialog. The stored entry is removed first, and
                    // the adapter list changes only in removeDownloadFile's callback.
                    EventReporter.reportStandingBookRecordClick("deleteOneRecord","watermarkDetail",WorkGroupManager.getInstance().groupId)
                    CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
                        override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                            holder?.contentView?.let { rootView ->
                                rootView.findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                                rootView.findViewById<AppCompatTextView>(R.id.message).visibility = View.GONE
                                rootView.findViewById<android.view.View>(R.id.viewDivider).visibility = View.VISIBLE
                                rootView.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.confirm_delete)
                                rootView.findViewById<AppCompatButton>(R.id.cancel).text = getString(R.string.cancel_close)
                                rootView.findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.confirm_close)
                                rootView.findViewById<android.view.View>(R.id.btnDivider).visibility = View.VISIBLE
                                rootView.findViewById<AppCompatButton>(R.id.cancel).setOnClickListener {
                                    dialog?.dismiss()
                                }
                                rootView.findViewById<AppCompatButton>(R.id.confirm).setOnClickListener { _ ->
                                    dialog?.dismiss()
                                    WaterMarkUtil.removeDownloadFile(bean, Consumer {
                                        // The row leaves the adapter only when a position was
                                        // given; the empty-state text is updated either way.
                                        position?.let {
                                            downloadFileAdapter.items.remove(bean)
                                            downloadFileAdapter.notifyDataSetChanged()
                                        }
                                        if (downloadFileAdapter.items.size == 0) {
                                            findViewById<AppCompatTextView>(R.id.atvExportFileNo).visibility = View.VISIBLE
                                        } else {
                                            findViewById<AppCompatTextView>(R.id.atvExportFileNo).visibility = View.GONE
                                        }
                                    })
                                }
                            }
                        }
                    })
                }
                ItemAction.ITEM -> {
                    // Opens the share sheet for the file at exportDir/fileName; ExcelShareDialog
                    // is configured through its static setters with the source "download".
                    EventReporter.reportStandingBookRecordClick("checkOneRecord","watermarkDetail",WorkGroupManager.getInstance().groupId)
                    UiUtils.showBottomSheetConfigured(this@DownloadListActivity, ExcelShareDialog::class.java, "ExportShareFragment", androidx.core.util.Consumer { t: ExcelShareDialog ->
                        ExcelShareDialog.setFileName(bean.fileName)
                        ExcelShareDialog.setSource("download")
                        ExcelShareDialog.setFilePath(FileProxy(AppFileDirs.getInstance().exportDir,bean.fileName).absolutePath)
                    })
                }
                else -> {
                    // Any other action retries. The row goes back to state 0 and a new size poll
                    // starts, which can end in state 1 or 4 as in getFileSize.
                    bean.state = 0
                    CameraUtils.runOnMainThread {
                        downloadFileAdapter.notifyDataSetChanged()
                    }
                    getFileSize(bean)
                }
            }
        }
    }

    companion object
}

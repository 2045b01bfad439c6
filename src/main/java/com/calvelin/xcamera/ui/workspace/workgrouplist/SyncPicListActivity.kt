/*
 * Lists the pictures and videos waiting to sync to a work group and lets the user retry, preview,
 * save or cancel each one. The page state comes from the shared SyncPicModel: onCreate restores
 * its uploads and picks one of three views (uploading, failed, or all uploaded). EventBus upload
 * events then update single rows or switch the whole page. loadSyncList rebuilds the rows from the
 * model's uploadStatusMap on a background scheduler. Cancelling a row removes its database records
 * and files, and may first offer to save the file to the gallery.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

import com.calvelin.android.framework.log.StoreLocator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.SyncPicBean
import com.calvelin.xcamera.room.dao.PictureUploadDao
import com.calvelin.xcamera.room.dao.WorkGroupPictureDao
import com.calvelin.xcamera.room.entity.PictureUpEntity
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.SyncPicModel
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.UploadMainFailEvent
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import xhey.com.network.reactivex.RxUtil

class SyncPicListActivity : BaseActivity(), View.OnClickListener,
    SyncPicAdapter.OnSyncPicClickListener<SyncPicBean> {
    /**
     * Set only by retryAll; once true, every later switch to the failed view shows a toast saying
     * sync will continue automatically.
     */
    var retTrayAgain = false
    private lateinit var syncPicModel: SyncPicModel
    private lateinit var syncPicAdapter: SyncPicAdapter
    /**
     * The adapter is given this same list, and loadSyncList and the mark* methods change it in
     * place, so changes appear after notifyDataSetChanged.
     */
    private var syncPicList: MutableList<SyncPicBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_pic_list)


        // Registered before the model can start posting events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        syncPicModel = SyncPicModel.getInstance()
        syncPicModel.restorePictureUploads()
        // An upload in progress takes priority. An empty uploadStatusMap with nothing uploading
        // means nothing is left to sync. Any remaining entries are shown as failed.
        if (syncPicModel.isPictureUploading()){
            showUploadingState()
        } else if (syncPicModel.uploadStatusMap.size == 0) {
            showAllUploadedState()
        } else {
            showFailedState()
        }

        // This activity handles both clicks; onClick tells them apart by view id.
        ViewUtils.setOnClickListeners(
            this,
            findViewById(R.id.aiv_back_work),
            findViewById(R.id.tvSyncTrySync)
        )
        syncPicAdapter = SyncPicAdapter(this, syncPicList)
        syncPicAdapter.setItemClickListener(this)
        val syncRC = findViewById<RecyclerView>(R.id.syncPicRc)
        val layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        syncRC.layoutManager = layoutManager
        syncRC.adapter = syncPicAdapter
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.aiv_back_work -> {
                finish()
            }
            R.id.tvSyncTrySync -> {
                retryAll()
            }
            else -> {}
        }
        // The analytics tracking runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 重新同步全部
    private fun retryAll() {
        // Makes any later failed state show the retry toast.
        retTrayAgain = true
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "workgroup_sync_list_page_click",
            JsonHelper.JsonBuilder().put("clickItem", "retryAll").put(
                "clickStatus",
                if (findViewById<AppCompatTextView>(R.id.tvSyncTrySync).visibility == View.VISIBLE) "syncfail" else "syncIng"
            ).getJson()
        )

        // Marks every row as uploading (status 1) before uploads restart, so the list does not
        // keep showing failures until the first event arrives.
        loadSyncList(1)
        syncPicModel.uploadPictures(this)
    }

    /**
     * Delivered on the main thread, so the handlers below can change views and adapter data
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadFail(event: UploadMainFailEvent) {
        DebugLog.logWithCaller("new_up", "====" + event.status)
        // An event that carries an entity updates only that row. An event without one changes the
        // whole page state.
        event.entity?.let {
            when (event.status) {
                UploadMainFailEvent.UploadStatus.UPLOAD_SUC -> {
                    onUploadSucceeded(event.entity)
                }
                UploadMainFailEvent.UploadStatus.UPLOAD_FAILED -> {
                    markUploadFailed(event.entity)
                }
                UploadMainFailEvent.UploadStatus.PROCESS_FAILED -> {
                    markProcessFailed(event.entity)
                }
                UploadMainFailEvent.UploadStatus.UPLOAD_LOADING -> {
                    markUploading(event.entity)

                }


                else -> {}
            }
        } ?: let {
            // Without an entity, PROCESS_FAILED matches no branch and changes nothing.
            when (event.status) {
                UploadMainFailEvent.UploadStatus.UPLOAD_SUC -> {
                    showAllUploadedState()
                }
                UploadMainFailEvent.UploadStatus.UPLOAD_FAILED -> {
                    showFailedState()
                }
                UploadMainFailEvent.UploadStatus.UPLOAD_LOADING -> {
                    showUploadingState()
                }
                else -> {}
            }
        }


    }

    /**
     * Status 0 is the per-row upload-failed state. Rows are matched by fileName, and the adapter
     * is refreshed once for each match.
     */
    private fun markUploadFailed(entity: PictureUpEntity) {
        syncPicList.forEach {
            if (TextUtils.equals(it.upEntity.fileName, entity.fileName)) {
                it.syncStatus = 0
                syncPicAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Status 3 marks a processing failure. Unlike the other handlers, this one matches on
     * sourceFilePath rather than fileName.
     */
    private fun markProcessFailed(entity: PictureUpEntity) {
        syncPicList.forEach {
            if (TextUtils.equals(it.upEntity.sourceFilePath, entity.sourceFilePath)) {
                it.syncStatus = 3
                syncPicAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun onUploadSucceeded(entity: PictureUpEntity) {
        val errorNumText = findViewById<AppCompatTextView>(R.id.tvSyncPicNum)
        // The counter is refreshed from the model's summary before the row is removed.
        errorNumText.text = String.format(
            getString(
                R.string.syn_pic_error_num,
                syncPicModel.uploadStatusSummary
            )
        )

        syncPicList.forEach {
            if (TextUtils.equals(it.upEntity.fileName, entity.fileName)) {
                syncPicAdapter.removeItem(it)
            }

        }
        // Uses the adapter's own count. When the last row leaves, the page switches to the
        // all-uploaded view.
        if (syncPicAdapter.syncPics.size == 0) {
            showAllUploadedState()
        }
    }

    /**
     * Sets the row to status 1 and re-reads its size, because the file being uploaded may now be
     * the processed file.
     */
    private fun markUploading(entity: PictureUpEntity) {
        syncPicList.forEach {
            if (TextUtils.equals(it.upEntity.fileName, entity.fileName)) {
                it.syncStatus = 1
                // Prefers the processed filePath and falls back to sourceFilePath when it is
                // empty, the same rule loadSyncList uses.
                it.picSize =
                    if (!TextUtils.isEmpty(it.upEntity.filePath)) FileUtil.getFileSize(it.upEntity.filePath)
                    else FileUtil.getFileSize(it.upEntity.sourceFilePath)
                it.picSizeTip = FileUtil.formatFileSize(it.picSize)
                syncPicAdapter.notifyDataSetChanged()
            }
        }



    }

    // 显示同步失败状态
    private fun showFailedState() {
        // The toast appears only after the user has tapped retry. The failed state shown on first
        // open stays silent.
        if (retTrayAgain) {
            ToastUtils.showToastResId(R.string.network_not_good_sync_auto)
        }


        val errorNumText = findViewById<AppCompatTextView>(R.id.tvSyncPicNum)
        errorNumText.text = String.format(
            getString(
                R.string.syn_pic_error_num,
                syncPicModel.uploadStatusSummary
            )
        )
        findViewById<AppCompatTextView>(R.id.tvSyncPicNum).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.aiv_sync_error).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.syncTryTop).visibility = View.VISIBLE
        // The spinner is replaced by the error icon and the retry button, which showUploadingState
        // hides again.
        findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvSyncTrySync).visibility = View.VISIBLE
        // Rebuilds every row with status 0, so all remaining items are shown as failed.
        loadSyncList(0)
    }

    // 显示全部已上传状态
    private fun showAllUploadedState() {
        // Only hides the header and list and shows the completion text. The rows in syncPicList
        // are left as they are.
        findViewById<ConstraintLayout>(R.id.syncTryTop).visibility = View.GONE
        findViewById<RecyclerView>(R.id.syncPicRc).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.all_pic_upload).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.all_pic_upload_tip).visibility = View.VISIBLE
    }

    // 显示正在同步状态
    private fun showUploadingState() {
        // INVISIBLE rather than GONE, so the icon keeps its space and the header layout does not
        // shift when the spinner takes its place.
        findViewById<AppCompatImageView>(R.id.aiv_sync_error).visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvSyncTrySync).visibility = View.GONE
        // Rebuilds every row with status 1, so all rows show as uploading while the model works.
        loadSyncList(1)

       // Uses the uploading string, unlike the error-count string used by the failed and success
       // paths.
       findViewById<AppCompatTextView>(R.id.tvSyncPicNum).text =
            String.format(getString(R.string.syn_pic_uploading_num, syncPicModel.uploadStatusSummary))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Every row gets the same uploadStatus, 0 for failed or 1 for uploading. Per-row differences
     * come later from EventBus events.
     */
    private fun loadSyncList(uploadStatus: Int) {
        addDisposable(RxUtil.applySchedulers(Observable.create<MutableList<SyncPicBean>> {
            val syncTemp = mutableListOf<SyncPicBean>()
            syncPicModel.uploadStatusMap.forEach { entry ->
                SyncPicBean().apply {
                    // File sizes are read inside the observable, on whatever thread
                    // RxUtil.applySchedulers assigns.
                    picSize =
                        if (!TextUtils.isEmpty(entry.key.filePath)) FileUtil.getFileSize(entry.key.filePath)
                        else FileUtil.getFileSize(entry.key.sourceFilePath)
                    picSizeTip = FileUtil.formatFileSize(picSize)
                    upEntity = entry.key
                    syncStatus = uploadStatus
                    isHDEnable = entry.key.isHDEnable
                    // The group tip is computed from the entity only when the new bean has no tip
                    // yet.
                    if (TextUtils.isEmpty(syncToGroupTip)) {
                        syncToGroupTip = WaterMarkUtil.getSyncTargetText(entry.key)
                    }
                }.also {
                    syncTemp.add(it)
                }
            }
            // Reverses the map's iteration order. For example, entries A, B, C become rows C, B,
            // A.
            syncTemp.reverse()
            // Emits once without completing; the subscription is held through addDisposable.
            it.onNext(syncTemp)





        }).subscribe {
            // An empty result leaves the current rows in place; switching to the all-uploaded view
            // is done by showAllUploadedState instead.
            if (it.isNotEmpty()) {
                syncPicList.clear()
                syncPicList.addAll(it)
                syncPicAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Here position is used as an action code, not a list index: 1 retries the item, 2 opens
     * preview, -1 cancels sync, and 0 saves to the gallery.
     */
    override fun onItemClick(data: SyncPicBean?, position: Int) {
        when (position) {
            1 -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_sync_list_page_click",
                    JsonHelper.JsonBuilder().put("clickItem", "retrySingle").put(
                        "clickStatus",
                        if (findViewById<AppCompatTextView>(R.id.tvSyncTrySync).visibility != View.VISIBLE) "syncIng" else "syncfail"
                    ).put("isFullimage", data?.isHDEnable
                    ).put("fileType",
                        if (data?.upEntity?.mediaType == 1) "video" else "photo"
                    ).getJson()
                )
                // Retries only this entity; the model reports the result through EventBus.
                syncPicModel.uploadSinglePicture(this, data?.upEntity)
            }

            2 -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_sync_list_page_click",
                    JsonHelper.JsonBuilder().put("clickItem", "preview").put(
                        "clickStatus",
                        if (findViewById<AppCompatTextView>(R.id.tvSyncTrySync).visibility != View.VISIBLE) "syncIng" else "syncfail"
                    ).put("isFullimage", data?.isHDEnable
                    ).put("fileType",
                        if (data?.upEntity?.mediaType == 1) "video" else "photo"
                    ).getJson()
                )
                // indexOf relies on SyncPicBean equality and returns -1 if the bean is no longer
                // in the list.
                val index = syncPicList.indexOf(data)
                startActivity(Intent(this, SyncPreviewActivity::class.java).apply {
                    putExtra("position", index)
                    // The whole current list goes to the preview as JSON, so the preview can move
                    // between items starting at index.
                    putExtra("beans", Gson().toJson(syncPicList))
                })
            }

            -1 -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_sync_list_page_click",
                    JsonHelper.JsonBuilder().put("clickItem", "cancelSync").put(
                        "clickStatus",
                        if (findViewById<AppCompatTextView>(R.id.tvSyncTrySync).visibility != View.VISIBLE) "syncIng" else "syncfail"
                    ).put("isFullimage", data?.isHDEnable
                    ).put("fileType",
                        if (data?.upEntity?.mediaType == 1) "video" else "photo"
                    ).getJson()
                )
                // Nothing is deleted here; the confirm dialog decides.
                confirmDelete(data)
            }

            0 -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_sync_list_page_click",
                    JsonHelper.JsonBuilder().put("clickItem", "save").put(
                        "clickStatus",
                        if (findViewById<AppCompatTextView>(R.id.tvSyncTrySync).visibility != View.VISIBLE) "syncIng" else "syncfail"
                    ).put("isFullimage", data?.isHDEnable
                    ).put("fileType",
                        if (data?.upEntity?.mediaType == 1) "video" else "photo"
                    ).getJson()
                )

                //保存到相册
                saveToGallery(data)
            }

            else -> {}
        }

    }

    /**
     * Copies the processed filePath, or the source when there is none, to a new public path, then registers it with
     * the gallery. Videos use the video path; pictures get a path built from the corrected time. A
     * null entity does nothing.
     */
    private fun saveToGallery(data: SyncPicBean?) {
        data?.upEntity?.let { entity ->
            //文件复制到外部存储空间
            val saveFileName = if (entity.mediaType == 1) {
                // Videos get a video path; pictures get a path built from the corrected time
                // rather than the device clock.
                CommonUtils.StoragePaths.getVideoPath()
            } else {
                CommonUtils.StoragePaths.getPicPath(TimeUtils.getCorrectedTime())
            }
            val copyFile =
                FileUtil.copyFile(FileProxy(if (!TextUtils.isEmpty(entity.filePath)) entity.filePath else entity.sourceFilePath), FileProxy(saveFileName), TodayApplication.appContext)
            // The file is registered with the gallery only after the copy succeeds, and the
            // registered path is the new copy, not the sync file.
            if (copyFile) {
                val format =
                    String.format(UiUtils.getString(R.string.pic_save_to_gallery), if (entity.mediaType == 1) UiUtils.getString(R.string.video) else UiUtils.getString(
                        R.string.picture))
                FileUtil.saveMediaToGallery(saveFileName, false)
                ToastUtils.showCustomToast(format)
            } else {
                val formatFail =
                    String.format(UiUtils.getString(R.string.pic_save_failed), if (entity.mediaType == 1) UiUtils.getString(R.string.video) else UiUtils.getString(R.string.picture))
                ToastUtils.showCustomToast(formatFail)
            }
        }

    }

    private fun confirmDelete(data: SyncPicBean?) {
        data?.let { data ->
            CommonDialogs.showConfirmDialog(this,
                object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                        // If upEntity is null, the message is shown with its placeholder left
                        // unformatted.
                        var syncRemindFormat = UiUtils.getString(R.string.cancel_sync_pic_video_to_group)
                        syncRemindFormat = data.upEntity?.let {
                            if (it.mediaType == 1) {
                                String.format(syncRemindFormat, UiUtils.getString(R.string.video))
                            } else {
                                String.format(syncRemindFormat, UiUtils.getString(R.string.picture))
                            }
                        } ?: syncRemindFormat

                        holder.getView<TextView>(R.id.message).text = syncRemindFormat
                        holder.getView<View>(R.id.title).visibility = View.GONE
                        holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                        holder.getView<TextView>(R.id.cancel).setText(R.string.think_again)
                        holder.getView<View>(R.id.cancel).setOnClickListener {
                            dialog.dismiss()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it);
                        }
                        holder.getView<TextView>(R.id.confirm).setText(R.string.cancel_sync)
                        holder.getView<View>(R.id.confirm).setOnClickListener {
                            // If the source file is inside the app's directory, deleting will
                            // remove it, so the user is first offered a gallery save. Files
                            // outside that directory are deleted from the sync list without
                            // asking.
                            if (AppFileDirs.getInstance().isInAppDir(this@SyncPicListActivity,
                                    data.upEntity?.sourceFilePath)
                            ) {
                                confirmSaveToGallery(data)
                            } else {
                                deleteSyncPic(data)
                            }
                            // The dialog closes after the chosen path has started, whichever path
                            // was taken.
                            dialog.dismiss()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it);
                        }
                    }
                })
        }
    }

    private fun deleteSyncPic(data: SyncPicBean) {
        // The database and file deletions run inside the observable, so they run on the scheduler
        // applied by RxUtil.applySchedulers. disposeOnDestroy ends the subscription with the
        // activity.
        disposeOnDestroy(RxUtil.applySchedulers(Observable.create<SyncPicBean> {//删除分组图片库
            // The work-group picture rows are deleted with deleteByGroupId, using the entity's
            // file name as the key.
            StoreLocator.getService(WorkGroupPictureDao::class.java)
                .deleteByGroupId(data.upEntity?.getFileName())
            //删除同步列表
            StoreLocator.getService(PictureUploadDao::class.java)
                .deleteByFileName(data.upEntity?.getFileName())
            //删除源文件
            if (AppFileDirs.getInstance().isInAppDir(this@SyncPicListActivity,
                    data.upEntity?.sourceFilePath)
            ) {
                CommonUtils.StoragePaths.deleteFile(data.upEntity?.sourceFilePath)
            }
            CommonUtils.StoragePaths.deleteFile(data.upEntity?.filePath)
            it.onNext(data)
        }).subscribe {
            // Removing the entity from the model first means the summary below already leaves out
            // this item.
            syncPicModel.uploadStatusMap.remove(it.upEntity)

            findViewById<AppCompatTextView>(R.id.tvSyncPicNum).text =
                String.format(
                    getString(
                        R.string.syn_pic_error_num,
                        syncPicModel.uploadStatusSummary
                    )
                )
            // The row is removed from the shared list, then the adapter is refreshed. An empty
            // list switches to the all-uploaded view.
            syncPicList.remove(it)
            syncPicAdapter.notifyDataSetChanged()
            if (syncPicAdapter.syncPics.size == 0) {
                showAllUploadedState()
            }
        }, this)
    }

    /**
     * Runs only when the source file is in the app's directory. It lets the user keep a copy
     * before deleteSyncPic removes it.
     */
    private fun confirmSaveToGallery(data: SyncPicBean) {
        var saveText = UiUtils.getString(R.string.save_to_gallery_or_not_title)
        var contentText = UiUtils.getString(R.string.save_to_gallery_or_not_content)

        data.upEntity?.let {
            saveText = if (it.mediaType == 1) {
                String.format(saveText, UiUtils.getString(R.string.video))
            } else {
                String.format(saveText, UiUtils.getString(R.string.picture))
            }

            contentText = if (it.mediaType == 1) {
                // The content string takes two placeholders, and both receive the same media word.
                String.format(contentText, UiUtils.getString(R.string.video), UiUtils.getString(R.string.video))
            } else {
                String.format(contentText, UiUtils.getString(R.string.picture), UiUtils.getString(R.string.picture))
            }
        }

        DialogUtil.showConfirmDialog(this,
            saveText,
            contentText,
            UiUtils.getString(R.string.not_use),
            UiUtils.getString(R.string.save)) {
            // Only an explicit true saves to the gallery. Any other answer skips the save.
            if (it == true) {
                // saveToGallery copies the file on this thread, so the copy finishes before
                // deleteSyncPic queues the file deletion.
                saveToGallery(data)
            }
            // The item is deleted whichever button was pressed; the dialog only decides whether a
            // copy is saved first.
            deleteSyncPic(data)
        }
    }


}

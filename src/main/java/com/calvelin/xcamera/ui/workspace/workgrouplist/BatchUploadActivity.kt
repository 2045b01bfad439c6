/*
 * Screen for batch-uploading picked photos and videos to the current work group, and for reaching
 * its sync list and sync settings. onResume refetches the user's group sync list and stores its
 * groups in PrefsStore, so the cached list is refreshed each time the screen comes back to the
 * front. Clicks go through onClick: the sync list and batch-choose entries log an analytics event
 * and then open a screen or the gallery. The sync-setting entry first fetches the group info
 * behind a loading dialog. Picked files are handed one by one to SyncPicModel, and the sync list
 * screen opens once the per-file callbacks have emptied the pending list.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.framework.store.DataStores
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.album.PictureImageLoader
import com.calvelin.xcamera.ui.workspace.SyncPicModel
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.SyncSettingPageActivity
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor
import com.calvelin.xcamera.util.DebugLog
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList
import xhey.com.common.utils.FileProxy
import xhey.com.network.model.BaseResponse
import xhey.com.network.reactivex.RxUtil

class BatchUploadActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created on the first sync-setting click and reused after that; it is dismissed on both the
     * success path and the error path of the group info request.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    /**
     * Assigned in onCreate, before any click or onResume can use it; reading it earlier would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var netWorkService: NetWorkServiceImplKt


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_upload)
        netWorkService = NetWorkServiceImplKt()
        // Makes this activity the listener for the back, sync list, batch choose and set-sync
        // views, whose ids onClick matches.
        ViewUtils.setOnClickListeners(
                this,
                findViewById<AppCompatTextView>(R.id.atvBack),
                findViewById<AppCompatTextView>(R.id.atvSyncList),
                findViewById<AppCompatTextView>(R.id.atvBatchChoose),
                findViewById<ConstraintLayout>(R.id.clSetSync)
        )

    }

    /**
     * Fetches the sync list for the current user id. The stored list is replaced only when
     * errorResponse reports no error and both data and its groups are non-null, so a failed or
     * empty reply keeps the groups stored before.
     */
    private fun refreshSyncGroupList() {
        val disposable = netWorkService.requestWorkGroupSyncList(WorkGroupManager.getInstance().userId)
                .subscribe(Consumer<BaseResponse<WorkGroupSyncList>> { response ->
                    if (NetworkStatusUtil.errorResponse(this, response) == null && response != null) {
                        val data = response.data
                        if (null != data) {
                            if (null != data.groups) PrefsStore.WorkGroupSettings.setWorkGroupSyncList(data.groups)
                        }
                    }
                }, ErrorToastConsumer)
        addDisposable(disposable)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only after creation, so returning from any screen launched
        // here starts a fresh fetch.
        refreshSyncGroupList()
    }

    override fun onClick(v: View?) {
        // v may be null; a null or unmatched id skips every branch and only reaches the tracking
        // call below.
        when (v?.id) {
            R.id.atvBack -> {
                finish()
            }
            R.id.atvSyncList -> {
                startActivity(Intent(this, SyncPicListActivity::class.java))
                //同步列表点击
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_batch_upload_page_click", JsonHelper.JsonBuilder().put("clickItem", "checkSyncList").put("groupID", WorkGroupManager.getInstance().groupId).json)
            }
            R.id.atvBatchChoose -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_batch_upload_page_click", JsonHelper.JsonBuilder().put("clickItem", "choosePhotoorVideo").put("groupID", WorkGroupManager.getInstance().groupId).json)
                pickMedia()
            }
            R.id.clSetSync -> {
                //点击设置同步
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_batch_upload_page_click", JsonHelper.JsonBuilder().put("clickItem", "setSyncNoTodaycam").put("groupID", WorkGroupManager.getInstance().groupId).json)
                // One dialog instance is reused across clicks; showCancel false and the dimmed
                // background are set again before each show.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialogFragment()
                }
                loadingDialog?.showCancel = false
                loadingDialog?.dimBackground = true
                loadingDialog?.show(this)
                // Requests the info for the current group and user; the dialog is dismissed as
                // soon as either the response or the error arrives.
                val disposable = netWorkService.requestWorkGroupInfo(WorkGroupManager.getInstance().groupId, WorkGroupManager.getInstance().userId)
                        .subscribe(Consumer<BaseResponse<WorkGroupInfo>> { response ->
                            loadingDialog?.dismiss()
                            // If errorResponse flags the response, or its data is null, the user
                            // stays on this screen and only the dialog goes away.
                            if (NetworkStatusUtil.errorResponse(this, response) == null) {
                                val data = response.data
                                if (data != null) {
                                    // Stores the info under the work_group_info key, reads it back
                                    // through StoreKey and passes it as a Parcelable extra; the
                                    // cast throws ClassCastException if the returned value is not
                                    // Parcelable.
                                    DataStores.put("work_group_info", this, WorkGroupInfo::class.java,
                                            data)
                                    val intent = Intent(this, SyncSettingPageActivity::class.java)
                                    intent.putExtra("work_group_info", StoreKey.valueOf("work_group_info", this) as Parcelable)
                                    startActivity(intent)
                                }
                            }
                        }, Consumer {
                            // An error dismisses the dialog before being passed to
                            // ErrorToastConsumer, which shows a fixed toast.
                            loadingDialog?.dismiss()
                            ErrorToastConsumer.accept(it)
                        })
                addDisposable(disposable)
            }
        }
        // Runs after every branch, including the back branch that calls finish, so each click is
        // reported to the Sensors auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun pickMedia() {
        // The served picture selector has no per-item selection hook, so the per-item sync check
        // is not applied while picking.
        PictureSelector.create(this@BatchUploadActivity)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(PictureImageLoader.getInstance())
            .isCamera(false)
            .isWithVideoImage(true)
            .maxSelectNum(9)
            .maxVideoSelectNum(9)
            .imageSpanCount(3)
            .selectionMode(PictureConfig.MULTIPLE)
            .isPreviewImage(false)
            .isPreviewVideo(false)
            .isGif(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Called with the picked media. The result may be null.
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Sets the upload source to batchUpload on the shared SyncPicModel before any
                    // file is submitted.
                    SyncPicModel.getInstance().setSyncPlace("batchUpload")
                    // The uploads run inside a Completable scheduled by RxUtil.applySchedulers. It
                    // completes, and so leads to the sync list, only when em.onComplete is reached
                    // from a per-file callback.
                    val disposable = RxUtil.applySchedulers(Completable.create { em ->
                        val mSelectList = CopyOnWriteArrayList<String>()
                        // photoNum counts every returned item, including items later skipped for
                        // an empty or missing path; it is null when result is null.
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                                "workgroup_batch_upload_choose_done", JsonHelper.JsonBuilder().put("photoNum", result?.size).json
                        )
                        result?.forEach {
                            // Items with an empty real path, or with no file on disk, are skipped
                            // and never enter the pending list.
                            if (!TextUtils.isEmpty(it.realPath) && FileProxy(it.realPath).exists()) {
                                mSelectList.add(it.realPath)
                                val path = it.realPath
                                Logger.instance.logInfo("LocalMedia", "===$path")
                                // Sends type 1 for a video and 0 for anything else, as decided by
                                // MediaCompressor.isVideoFile.
                                val video = MediaCompressor.isVideoFile(it.realPath)
                                DebugLog.logWithCaller("new_up", "==it.realPath==" + it.realPath)
                                SyncPicModel.getInstance().batchUploadWorkPic(
                                        this@BatchUploadActivity,
                                        it.realPath,
                                        if (video) 1 else 0,
                                    WorkGroupManager.getInstance().groupId
                                ) {
                                    // Removes the callback's argument from the pending list; when
                                    // the size reaches 0 the Completable completes. For example,
                                    // with 3 pending paths, completion follows the removal that
                                    // leaves 0.
                                    mSelectList.remove(it)
                                    if (mSelectList.size == 0) {
                                        em.onComplete()
                                    }
                                }
                            }
                        }
                    }).subscribe(Action {
                        // Only a completed Completable opens the sync list screen.
                        val intent = Intent(this@BatchUploadActivity, SyncPicListActivity::class.java)
                        startActivity(intent)
                    })
                    // Ties the subscription to this activity's destruction through
                    // disposeOnDestroy.
                    disposeOnDestroy(disposable, this@BatchUploadActivity)
                }

                // Cancelling the picker does nothing: no upload, no event and no navigation.
                override fun onCancel() {
                }
            })
    }


}

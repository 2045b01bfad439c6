/*
 * Shows one group's per-member photo statistics for a single day as a paged list, lets the user
 * pick another day, and shares the list as an image. onCreate reads the ids, day and role from the
 * intent, sets up the refresh layout, gives the adapter the view model's photo list and requests
 * the first page. Every leaderboard emission from GroupPhotoViewModel then updates the date text,
 * stops the refresh and load-more spinners and redraws the adapter. The first load,
 * pull-to-refresh and a date picked in QuickCalendarDialog all share the view model's page counter
 * and photo list. Header clicks go through onClick, which also sends analytics events.
 */
package com.calvelin.xcamera.ui.workspace.groupphotoboard

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.widget.ShotGridLayoutManager
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.photodata.PhotoDataWrapper
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.StatusBarUtil
import com.calvelin.xcamera.util.ToastUtils
import com.luck.picture.lib.bitmap.BitmapUtils
import xhey.com.common.utils.CommonUtils
import xhey.com.network.reactivex.RxUtil
import io.reactivex.Observable
import java.io.File
import java.util.Calendar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

class GroupPhotoBoardActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "KEY_GROUP_ARGS" extra; only its groupName is used here, for the adapter, and
     * when it is null the adapter gets no group name.
     */
    var groupArgs: GroupArgs? = null

    private val TAG = "GroupPhotoBoardActivity"

    val groupPhotoModel: GroupPhotoViewModel by lazy {
        ViewModelProvider(this).get(GroupPhotoViewModel::class.java)
    }

    /**
     * Epoch millis of the day being shown. It is replaced in onCreate by the "timeLength" extra
     * and later by each date picked through dateBack. Requests send it as formatDate(chooseTime).
     */
    var chooseTime: Long = System.currentTimeMillis()

    var currentTime = chooseTime

    /**
     * Self reference so the anonymous listeners below can pass the activity without a this@
     * qualifier.
     */
    private val activity: GroupPhotoBoardActivity = this

    private var adapter = PhotoBoardAdapter()

    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Stays empty unless the intent carries "role"; sent as the "role" field of every analytics
     * event here.
     */
    private var role = ""

    /**
     * Overwritten with the header's height on each scroll state change.
     */
    private var headHeight = 0

    /**
     * Set in onCreate and handed to QuickCalendarDialog. A picked day becomes chooseTime and the
     * adapter's date, then the list reloads from page 1.
     */
    var dateBack: androidx.core.util.Consumer<Calendar>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_photo_board)
        val atvChooseDateTitle = findViewById<AppCompatTextView>(R.id.atvChooseDateTitle)
        // The sticky title starts hidden; the scroll listener shows it only after the first item's
        // own date row has left the screen.
        atvChooseDateTitle.visibility = View.GONE
        StatusBarUtil.setStatusBarColor(this, 0, false)
        val statusBarHeight = CameraUtils.getStatusBarHeight(resources)
        // Top padding equal to the status bar height keeps the header's content below the status
        // bar.
        findViewById<ConstraintLayout>(R.id.clGroupHeadView).setPadding(0, statusBarHeight, 0, 0)
        groupPhotoModel.setGroupId(intent.getStringExtra("userId"))
        groupPhotoModel.userId = intent.getStringExtra("groupId")
        // Falls back to the current time when the extra is absent, so the screen opens on today.
        chooseTime = intent.getLongExtra("timeLength", System.currentTimeMillis())
        currentTime = System.currentTimeMillis()
        groupArgs = intent.getParcelableExtra("KEY_GROUP_ARGS")
        val roleTemp = intent.getStringExtra("role")
        if (roleTemp != null) {
            role = roleTemp
        }
        // One dialog instance serves every share: it is shown before shareScreenshot and dismissed
        // on both the success and the error path.
        loadingDialog = LoadingDialogFragment()
        ViewUtils.setOnClickListeners(this
                , findViewById<AppCompatImageView>(R.id.atvNavBack)
                , findViewById<AppCompatTextView>(R.id.atvShareToWechat)
                , findViewById<AppCompatTextView>(R.id.atvChooseDateTitle)
        )
        adapter.setContext(this)
        adapter.setDateMillis(chooseTime)
        groupArgs?.let {
            adapter.setGroupName(it.groupName)
        }
        // Refresh, load-more and auto load-more are all enabled, so reaching the end of the list
        // triggers onLoadMore without a pull.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableAutoLoadMore(true)
        val header = MaterialHeader(this)
        header.setColorSchemeResources(R.color.primary_text_color)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshHeader(header)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // When leaderBoardLiveData has never emitted, this block is skipped and the
                // load-more request is finished at once.
                groupPhotoModel.getLeaderBoardLiveData().value?.apply {
                    // On a non-last page the load asks for whatever page number the view model
                    // holds. On the last page the footer is put in its no-more-data state, not
                    // just stopped.
                    if (!isLastPage) {
                        groupPhotoModel.loadPhotoData(activity, groupPhotoModel.getPage(), CommonUtils.DateUtils2.formatDate(chooseTime))
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    }
                } ?: findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                reloadPhotos()
            }
        })

        // The request starts before the observer below is attached. A value set in the meantime is
        // not lost, because LiveData hands its latest value to an observer when it becomes active.
        groupPhotoModel.loadPhotoData(activity, groupPhotoModel.getPage(), CommonUtils.DateUtils2.formatDate(chooseTime))
        groupPhotoModel.getLeaderBoardLiveData().observe(this, Observer {
            // currentTime is set only in onCreate, so the "(今天)" suffix marks the device's day
            // when the screen was opened. A date picked later through dateBack
            // never moves it.
            val chooseDataText = if (CommonUtils.DateUtils2.formatDate(currentTime) == CommonUtils.DateUtils2.formatDate(chooseTime)) {
                "${CommonUtils.DateUtils2.formatDate(chooseTime)}(今天)"
            } else {
                CommonUtils.DateUtils2.formatDate(chooseTime)
            }
            adapter.setChooseDataText(chooseDataText)
            findViewById<AppCompatTextView>(R.id.atvChooseDateTitle).text = chooseDataText
            // Both finish calls run on every emission, so whichever spinner started the request is
            // stopped.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            adapter.notifyDataSetChanged()
        })

        groupPhotoModel.getStatisticsLiveData().observe(this, Observer {
            // With 0 photos the share row is drawn at half opacity and its text ignores taps. Any
            // count above 0, for example 3, restores full opacity and clickability.
            if (it.totalPhotoCount == 0) {
                findViewById<ConstraintLayout>(R.id.clBottomShare).alpha = 0.5f
                findViewById<AppCompatTextView>(R.id.atvShareToWechat).isClickable = false
            } else {
                findViewById<ConstraintLayout>(R.id.clBottomShare).alpha = 1.0f
                findViewById<AppCompatTextView>(R.id.atvShareToWechat).isClickable = true
            }
        })

        // Every error, whatever the Throwable, ends in the same toast.
        groupPhotoModel.getErrorLiveData().observe(this, NetworkErrorObserver)
        findViewById<RecyclerView>(R.id.rvGroupPhoto).layoutManager = object : ShotGridLayoutManager(this, 1) {
            override fun getItemSpanSize(position: Int): Int {
                return position
            }
        }
        // The adapter gets the view model's list before it is attached to the RecyclerView.
        adapter.setItems(groupPhotoModel.getPhotoList())
        findViewById<RecyclerView>(R.id.rvGroupPhoto).adapter = adapter
        dateBack = androidx.core.util.Consumer {
            activity.chooseTime = it.timeInMillis
            adapter.setDateMillis(activity.chooseTime)
            reloadPhotos()
        }
        adapter.setItemClickListener(object : ItemActionListener<PhotoDataWrapper> {

            override fun onItemViewClick(t: PhotoDataWrapper, action: ItemAction) {
                // DATE reuses the title's click path, so opening the calendar and its analytics
                // event happen only in onClick.
                if (action == ItemAction.DATE) {
                    findViewById<AppCompatTextView>(R.id.atvChooseDateTitle).performClick()
                } else if (action == ItemAction.ITEM) {
                    // When boardData is null nothing happens. Otherwise it opens the member's
                    // details with the member's userID, the view model's userId and the formatted
                    // day.
                    t.boardData?.apply {
                        WorkInfoActivity.openWorkInfoActivity(activity, userID, groupPhotoModel.userId, CommonUtils.DateUtils2.formatDate(chooseTime))
                        if (groupPhotoModel != null && groupPhotoModel.userId != null) {
                            ServiceLocator.getInstance(LogService::class.java)
                                    .logEvent("workgroup_groupstatistics_page_click",
                                            JsonHelper.JsonBuilder()
                                                    .put("clickItem", "memberName")
                                                    .put("role", role)
                                                    .put("groupID", groupPhotoModel.userId).json)
                        }
                    }
                }
            }
        })

        // Shows the sticky date title once the date row of the first item has scrolled out of view
        findViewById<RecyclerView>(R.id.rvGroupPhoto).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Records the header's current height each time the scroll state changes.
                findViewById<ConstraintLayout>(R.id.clGroupHeadView).height.apply {
                    headHeight = this
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = findViewById<RecyclerView>(R.id.rvGroupPhoto).layoutManager as GridLayoutManager
                // Runs only while item 0 is the first visible item. It shows the title when the
                // bottom of the item's date row is at or above the list's top. Example: item top
                // -120, row top 40, height 60 gives -20, so visible; item top -80 gives 20, so
                // hidden.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    val itemView = layoutManager.findViewByPosition(0)
                    Logger.instance.logFatal(TAG, "itemView.top:${itemView?.top}")
                    itemView?.apply {
                        itemView.findViewById<AppCompatTextView>(R.id.atvChooseData)?.apply {
                            Logger.instance.logFatal(TAG, "it.top:${top}")
                            if (itemView.top + top + height <= 0) {
                                this@GroupPhotoBoardActivity.findViewById<AppCompatTextView>(R.id.atvChooseDateTitle).visibility = View.VISIBLE
                            } else {
                                this@GroupPhotoBoardActivity.findViewById<AppCompatTextView>(R.id.atvChooseDateTitle).visibility = View.GONE
                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * Shared by pull-to-refresh and date changes. autoRefreshAnimationOnly plays the header
     * animation without calling onRefresh again. The page goes back to 1 and the list is cleared
     * before loading, so the new first page does not get added after the old rows.
     */
    private fun reloadPhotos() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefreshAnimationOnly()
        groupPhotoModel.setPage(1)
        groupPhotoModel.getPhotoList().clear()
        groupPhotoModel.loadPhotoData(activity, groupPhotoModel.getPage(), CommonUtils.DateUtils2.formatDate(chooseTime))
    }

    /**
     * Matches the clicked view by identity against each control. trackViewOnClick runs at the end
     * for every path except the permission return, which calls it itself before leaving.
     */
    override fun onClick(v: View) {
        if (v === findViewById<AppCompatImageView>(R.id.atvNavBack)) {
            finish()
        } else if (v === findViewById<AppCompatTextView>(R.id.atvShareToWechat)) {
            // Without storage permission it only requests it and returns; no screenshot is taken,
            // and the user must tap again after granting.
            if (!PermissionHelper.hasStoragePermission(this)) {
                PermissionHelper.requestPermissions(this, *arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            // The loading dialog goes up before the screenshot work starts, and shareScreenshot's
            // callbacks take it down.
            loadingDialog?.show(this)
            shareScreenshot()
            if (groupPhotoModel != null && groupPhotoModel.userId != null) {
                ServiceLocator.getInstance(LogService::class.java)
                        .logEvent("workgroup_groupstatistics_page_click",
                                JsonHelper.JsonBuilder()
                                        .put("clickItem", "share")
                                        .put("role", role)
                                        .put("groupID", groupPhotoModel.userId).json)
            }
        } else if (v === findViewById<AppCompatTextView>(R.id.atvChooseDateTitle)) {
            if (groupPhotoModel != null && groupPhotoModel.userId != null) {
                ServiceLocator.getInstance(LogService::class.java)
                        .logEvent("workgroup_groupstatistics_page_click",
                                JsonHelper.JsonBuilder()
                                        .put("clickItem", "chooseDate")
                                        .put("role", role)
                                        .put("groupID", groupPhotoModel.userId).json)
            }
            // The dialog is configured with dateBack and the current chooseTime before it shows,
            // so the calendar opens on the day being displayed.
            UiUtils.showBottomSheetConfigured<QuickCalendarDialog>(this, QuickCalendarDialog::class.java, "QuickDayFragment", androidx.core.util.Consumer<QuickCalendarDialog> {
                it.setDateSelectListener(dateBack)
                it.setChooseTime(chooseTime)
            })

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * One shared observer object, so every error source shows the same generic toast and the
     * Throwable is not inspected.
     */
    object NetworkErrorObserver : Observer<Throwable> {
        override fun onChanged(o: Throwable) {
            showNetworkError(o)
        }

        private fun showNetworkError(o: Throwable?) {
            ToastUtils.showCustomToast("网络异常")
        }
    }

    // Captures the photo list as an image file and opens the share sheet with it
    private fun shareScreenshot() {
        // The Observable emits one file: the RecyclerView rendered to an image at a time-based
        // picture path, with the adapter supplying the full content height and the item count to
        // draw.
        RxUtil.applySchedulers<File>(Observable
                .create { emitter ->
                    emitter.onNext(BitmapUtils.screenshotRecyclerView(findViewById<RecyclerView>(R.id.rvGroupPhoto)
                            , CommonUtils.StoragePaths.getPicPath(System.currentTimeMillis())
                            , adapter.getContentHeight(), 0, adapter.getVisibleItemCount(), true, 0))
                })
                .subscribe({

                    loadingDialog?.dismiss()

                    // The file path and media type are passed unchanged to the share bundle, with
                    // a fixed style value and the group data title.
                    val shareInfo = ShareInfo().apply {
                        mediaFile = it.absolutePath
                        shareMediaType = 1
                    }

                    val bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo)
                    bundle.putInt("share_style", 12)
                    bundle.putString("share_title", UiUtils.getString(R.string.share_group_data))
                    UiUtils.showBottomSheet(
                            activity, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, bundle)
                }, {
                    // On failure the dialog is dismissed, a failure toast is shown and the error
                    // is logged, and no share sheet opens.
                    loadingDialog?.dismiss()
                    ToastUtils.showToastResId(R.string.fail_to_share_group_data)
                    Logger.instance.logError(TAG, it)
                }).attachNoOp(this)
    }

}

/*
 * Shows a paged list of notices for the current work group and lets managers publish new ones.
 * setupNoticeList hands a NoticeListLoader to a helper built by RecyclerLoadBuilder and attaches
 * it to the LoadLayout. The loader requests pages through networkService, and NoticeResponseMapper
 * turns each response into items. The mapper also stores the next-page cursor, the last-page flag
 * and the user's role value in state shared with the loader and with onClick. Because onClick
 * reads that role value, it stays 0 until a page has been mapped. onResume closes the screen
 * whenever no group id is stored.
 */
package com.calvelin.xcamera.ui.workspace.notice

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadLayout
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.ui.load.RecyclerLoadBuilder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.notice.NoticeItem
import com.calvelin.xcamera.data.model.bean.notice.NoticeListResponse
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.DialogUtil
import io.reactivex.Observable
import io.reactivex.functions.Function
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

/**
 * 群公告列表
 */
class NoticeListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only in NoticeListLoader's init, so a loader must be constructed before any request
     * or the lateinit access throws.
     */
    private lateinit var networkService: NetWorkServiceKt
    /**
     * Role value overwritten by every mapped response and passed to GroupRoleUtils for analytics
     * and for the publish permission check.
     */
    private var admin = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_list)
        ViewUtils.setOnClickListeners(
            this,
            findViewById<AppCompatImageView>(R.id.ivNavBack),
            findViewById<AppCompatTextView>(R.id.atvPublishNotice)
        )
        setupNoticeList()
    }

    /**
     * 初始化公告列表的分页加载
     */
    private fun setupNoticeList() {
        // Constructing the loader is also what assigns networkService.
        val dataSource: PagedDataSource<NoticeItem> = NoticeListLoader()
        val pagingLoadHelper = RecyclerLoadBuilder.forActivity<NoticeItem, NoticeViewHolder>(this)
            .setDivider(
                UiUtils.dpToPx(10f), ContextCompat.getColor(
                    this, R.color.horizontalDividerColor1
                )
            )
            .setEmptyText("暂无新公告")
            .setViewHolderCreator { viewType ->
                val itemView = LayoutInflater.from(this).inflate(
                    R.layout.notice_list_item, findViewById(
                        R.id.loadLayout
                    ), false
                )
                // viewType is ignored, so every row uses the same notice_list_item layout.
                NoticeViewHolder(itemView)
            }
            .setLoadMoreEnabled(true)
            .build(findViewById(R.id.loadLayout), dataSource)
        findViewById<LoadLayout>(R.id.loadLayout).setDataSource(pagingLoadHelper)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNavBack -> {
                ServiceLocator.getInstance(LogService::class.java)
                    .logEvent(
                        "workgroup_announcement_page_click",
                        JsonHelper.JsonBuilder().put("groupID", WorkGroupManager.getInstance().groupId)
                            .put("clickItem", "back")
                            .put("role", GroupRoleUtils.getRoleKey(admin))
                            .json
                    )
                finish()
            }

            R.id.atvPublishNotice -> {
                ServiceLocator.getInstance(LogService::class.java)
                    .logEvent(
                        "workgroup_announcement_page_click",
                        JsonHelper.JsonBuilder().put("groupID", WorkGroupManager.getInstance().groupId)
                            .put("clickItem", "create")
                            .put("role", GroupRoleUtils.getRoleKey(admin))
                            .json
                    )
                // Before any page has been mapped, this check runs on the initial admin value of
                // 0.
                if (GroupRoleUtils.isManagerRole(admin)) {
                    UiUtils.showBottomSheetConfigured(this, CreateNoticeDialog::class.java,
                        "NoticePublishFragment", Consumer<CreateNoticeDialog> { dialog ->
                            dialog.setResultCallback(Consumer<Boolean> { success ->
                                if (success) {
                                    // Only a true result from the publish dialog makes the
                                    // LoadLayout load again.
                                    findViewById<LoadLayout>(R.id.loadLayout).loadData()
                                }
                            })
                        })
                } else {
                    // Users without a manager role get an explanatory dialog instead of the
                    // publish sheet.
                    DialogUtil.showNoticeDialog(this, UiUtils.getString(R.string.you_has_no_right_publish_notice))
                }
            }
        }
        // Runs for every click, including views that match neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onResume() {
        super.onResume()
        // TextUtils.isEmpty is also true for null. Because the check repeats on every resume, an
        // id cleared while this screen was in the background closes it on return.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            finish()
        }
    }

    /**
     * 群公告加载器
     */
    inner class NoticeListLoader : PagedDataSource<NoticeItem> {
        /**
         * Set by NoticeResponseMapper and read by loadNextPage.
         */
        var isLastPage = false
        /**
         * Paging cursor: written by NoticeResponseMapper and sent with the next request.
         */
        var pageCond = ""

        init {
            networkService = NetWorkServiceImplKt()
        }

        override fun loadFirstPage(): Observable<List<NoticeItem?>?> {
            return requestNotices(false)
        }

        /**
         * Returning null tells the paging helper that no further page exists once the last
         * response carried an empty cursor.
         */
        override fun loadNextPage(): Observable<List<NoticeItem?>?>? {
            if (isLastPage) {
                return null
            }
            return requestNotices(true)
        }

        /**
         * 请求群公告列表
         */
        private fun requestNotices(loadNext: Boolean): Observable<List<NoticeItem?>?> {
            // A first-page load resets the cursor to "" so the request starts from the beginning,
            // while a next-page load sends the cursor saved by the previous mapping.
            pageCond = if (loadNext) {
                pageCond
            } else {
                ""
            }
            return networkService.workgroupNoticeList(
                WorkGroupManager.getInstance().userId,
                WorkGroupManager.getInstance().groupId,
                pageCond
            ).map(NoticeResponseMapper())
        }

        /**
         * 群公告返回结果的解析
         */
        internal inner class NoticeResponseMapper : Function<BaseResponse<NoticeListResponse>, List<NoticeItem?>?> {
            override fun apply(response: BaseResponse<NoticeListResponse>): List<NoticeItem?>? {
                // An error response becomes a thrown exception, which RxJava delivers through the
                // Observable's onError instead of emitting items.
                val exception = NetworkStatusUtil.errorResponse(this@NoticeListActivity, response)
                if (exception != null) {
                    throw exception
                }
                val data = response.data
                admin = data.admin
                // For example, lastPageCond "" sets isLastPage to true, so the following
                // loadNextPage returns null. A non-empty value is stored as the cursor for the
                // next request instead.
                isLastPage = data.lastPageCond.isEmpty()
                pageCond = data.lastPageCond
                return data.notices
            }
        }
    }

    /**
     * 群公告
     */
    inner class NoticeViewHolder(itemView: View) : ItemViewHolder<NoticeItem>(itemView) {
        private val titleView: AppCompatTextView
        private val contentView: AppCompatTextView
        private var notice: NoticeItem? = null

        init {
            titleView = itemView.findViewById(R.id.noticeItemTitle)
            contentView = itemView.findViewById(R.id.noticeItemContent)
        }

        override fun bind(item: NoticeItem?, position: Int) {
            super.bind(item, position)
            // A null item leaves the row's previously bound text unchanged.
            if (item == null) return
            notice = item
            val timestamp = item.timestamp
            // Only strings that parse as an Int get a time. For example, "1500" is multiplied by
            // 1000 to give 1500000 ms before formatting, while text that fails to parse shows the
            // creator alone.
            if (timestamp.toIntOrNull() != null) {
                titleView.text = item.creator + " · " + CommonUtils.DateUtils2.formatTime(timestamp.toLong() * 1000)
            }else {
                titleView.text = item.creator
            }
            contentView.text = item.content
        }
    }
}

/*
 * Shows a user's work photos for a group as a paged list with pull-to-refresh, loading more pages
 * on scroll, and a disk cache of the first page. Refreshes and scroll loads reset or keep the
 * paging cursors (pageEndTime, pageEndId) and call onRefreshRequested, which subclasses override
 * to start a request. Results come back through onWorkInfoDataBack into handlePhotos, which
 * updates the adapter, the cursors, the empty and error views and the listener. An empty pageEndId
 * marks a first-page result, and the page end marker means no further pages. The group role is
 * fetched separately through dataSource and sets the adapter's role fields and the listener's
 * editable flag.
 */
package com.calvelin.xcamera.ui.workspace

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.framework.store.DataStores
import com.google.gson.Gson
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.Settings2
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.workspace.checkin.ui.LazyLoadFragment
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.SerializableCache
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils

/**
 * Both this fragment and the adapter read cacheKey, viewedUserId and groupId in onViewCreated, so
 * callers must set them before the view is created.
 */
open class WorkInfoBaseFragment : LazyLoadFragment(), SwipeRefreshLayout.OnRefreshListener,
    WorkInfoAdapter.PhotoClickListener, WorkInfoModel.WorkInfoCallback<Any?> {
    companion object


    var listener: WorkInfoListener? = null
    /**
     * SerializableCache key: read in onViewCreated and on a failed first-page load, and written
     * after each non-null first-page result.
     */
    var cacheKey: String? = null
    /**
     * Built in onViewCreated, so fetchGroupRole (which dereferences it with !!) only works once
     * the view exists.
     */
    protected var dataSource: WorkInfoModel? = null
        private set
    private var photoAdapter: WorkInfoAdapter? = null
    private var photoList: ArrayList<UserPhotos.ListBean>? = null
    /**
     * Set from fetchGroupRole; used for click event reporting and copied into the adapter's
     * roleType.
     */
    private var currentGroupRole: Int = 0
    private var photoGroupRole: Int = 0
    private var nickname: String? = null
    /**
     * canDelete and canScore come from the latest non-null response and are passed on to the
     * preview screen.
     */
    private var canDelete: Boolean = false
    private var canScore: Boolean = false

    private var loading: Boolean = false
    /**
     * Guards onRefresh against starting a second refresh; cleared only in handlePhotos, after the
     * activity-finishing check.
     */
    private var refreshing: Boolean = false
    /**
     * When true, a first-page result stores no cursors and leaves pageEndId empty, so the next
     * scroll load asks for the first page again instead of continuing from cached cursors.
     */
    private var fromCache: Boolean = false
    private var loadingDialog: LoadingDialogFragment? = null
    private var inviteView: View? = null
    private var noDataView: View? = null
    private var refreshView: View? = null

    private val TAG = "WorkInfoBaseFragment"

    /**
     * The function is only called at runtime, after PAGE_END_MARKER below has been initialized.
     */
    fun getPageEndMarker(): String = PAGE_END_MARKER
    private val PAGE_END_MARKER = "_page_end"
    private val sentinelKey = "<SENTINEL_KEY>"
    /**
     * Cursor of the next request; onRefresh sets it to the current formatted time on every refresh
     * after the first.
     */
    var pageEndTime: String = ""
    /**
     * Empty means the next result is treated as a first page; equal to the page end marker means
     * scroll loads stop requesting.
     */
    protected var pageEndId: String? = ""
        private set

    private var firstLoad: Boolean = true

    var viewedUserId: String? = ""
    var groupId: String? = ""

    /**
     * On reaching the end of the list: if the marker is set, only footer state 3 is shown;
     * otherwise footer state 1 and the loading dialog are shown and a request is made with the
     * current cursors.
     */
    private val scrollListener = object : LoadMoreScrollListener() {
        override fun onLoadMore() {
            if (TextUtils.equals(pageEndId, getPageEndMarker())) {
                photoAdapter!!.setFooterState(3)
            } else {
                photoAdapter!!.setFooterState(1)
                loadingDialog?.show(this@WorkInfoBaseFragment)
                onRefreshRequested()
            }
        }
    }

    private val USER_NAME_KEY = "_user_name"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_work_info, container, false)
    }

    /**
     * The adapter must exist before the cache is read, since handlePhotos dereferences
     * photoAdapter with !!. Cache read failures are ignored and leave the list empty until the
     * first refresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inviteView = view.findViewById(R.id.atv_invite_work)
        noDataView = view.findViewById(R.id.rl_view_error)
        refreshView = view.findViewById(R.id.m_tv_click_refresh)

        photoList = arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.rv_info_pic).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        loadingDialog = LoadingDialogFragment()
        photoAdapter = WorkInfoAdapter(context, photoList).apply {
            setItemClickListener(this@WorkInfoBaseFragment)
            setUserId(viewedUserId)
            setDepartmentId(groupId)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_info_pic).adapter = photoAdapter
        dataSource = WorkInfoModel(WorkGroupManager.getInstance().userId, groupId)
        requireView().findViewById<RecyclerView>(R.id.rv_info_pic).addOnScrollListener(scrollListener)
        refreshView?.setOnClickListener {
            onRefresh()
            fetchGroupRole()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
            setDistanceToTriggerSync(300)
            setProgressBackgroundColorSchemeColor(Color.WHITE)
            setSize(SwipeRefreshLayout.DEFAULT)
            setOnRefreshListener(this@WorkInfoBaseFragment)
        }
        //读取缓存
        try {
            (SerializableCache.loadObject(cacheKey, context) as? UserPhotos)?.let {
                // Set before handlePhotos so the cached cursors are not kept; the cached object is
                // also saved back to the cache by the first-page branch.
                fromCache = true
                handlePhotos(it)
            }
        } catch (e: Exception) {
        }
    }

    override fun onFirstVisible() {
        // Posted so the refresh and role fetch run after the view is attached and laid out.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).post {
            onRefresh()
            fetchGroupRole()
        }
    }

    fun replacePhotos(markDeleteList: List<PhotosBean>) {
        // Photos only get marked in the adapter; onPhotoClick then leaves out those with isDeled
        // set.
        photoAdapter?.markDeletedPhotos(markDeleteList)
    }

    /**
     * Returns the small URL of the first photo of the first row, or "" when there are no rows or
     * the first row has no photos.
     */
    fun getFirstPhotoSmallUrl(): String {

        var url = ""
        if (photoAdapter != null && photoAdapter!!.getDataList() != null && photoAdapter!!.getDataList().size > 0) {
            val listBean = photoAdapter!!.getDataList().get(0) as UserPhotos.ListBean
            if (listBean.photos != null && listBean.photos.size > 0)
                url = (listBean.photos.get(0) as PhotosBean).small_url
        }

        return url
    }

    /**
     * The preview gets only photos not marked deleted, and the index is found by photo_id within
     * that filtered list. Example: [A deleted, B, C] with C clicked gives preview [B, C] and index
     * 1. If no match is found the index stays 0.
     */
    override fun onPhotoClick(bean: PhotosBean) {
        EventReporter.reportHomePhotosClick("photos", groupId, GroupRoleUtils.getRoleKey(currentGroupRole))
        val list = photoAdapter!!.photoList
        val previewPicList = ArrayList<PhotosBean>()

        //设置当前索引
        var curIndex = 0
        if (list != null) {

            previewPicList.addAll(list.mapNotNull { if (!it.isDeled) it else null })

            for (index in previewPicList.indices) {
                if (previewPicList[index].photo_id == bean.photo_id) {
                    curIndex = index
                    break
                }
            }

        }
        var previewJson = ""

        // If serialization fails, an empty string is stored under the preview key.
        try {
            previewJson = Gson().toJson(previewPicList)
        } catch (e: Exception) {
        }

        DataStores.put("_preview_data_key", String::class.java, previewJson)

        WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(activity, viewedUserId, nickname, groupId, curIndex, canDelete, false, canScore, "homePagePhotos")
    }

    /**
     * The swipe spinner is cleared at once because the loading dialog shows progress instead.
     * Resetting pageEndId to "" makes handlePhotos treat the result as a fresh first page that
     * replaces the list.
     */
    override fun onRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        if (!refreshing) {
            refreshing = true
            // Resets the scroll listener's item count so load-more triggers correctly on the
            // refreshed list.
            scrollListener.setPreviousTotal(0)
            if (!firstLoad) {
                //第二次拉取以后载入最新的数据
                pageEndTime = CommonUtils.DateUtils2.formatDate(System.currentTimeMillis())
            } else {
                firstLoad = false
                if (TextUtils.isEmpty(pageEndTime)) {
                    pageEndTime = ""
                }
            }
            pageEndId = ""
            loadingDialog?.show(this)
            onRefreshRequested()
        }
    }

    /**
     * Same pair of calls as the error view's refresh button and onFirstVisible.
     */
    fun reload() {
        onRefresh()
        fetchGroupRole()
    }

    /**
     * Does nothing here. Overrides must eventually call handlePhotos (directly or via
     * onWorkInfoDataBack), otherwise refreshing stays true and the loading dialog stays shown.
     */
    open fun onRefreshRequested() {
    }

    /**
     * Dismisses the dialog first so it closes even if the activity is finishing. It then clears
     * the loading and refreshing flags and branches on null, on the status codes and on whether
     * this is a first page or a load-more page.
     */
    open fun handlePhotos(photos: UserPhotos?) {
        loadingDialog?.dismiss()
        if (activity?.isFinishing == true) {
            return
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        loading = false
        refreshing = false
        updatePhoneNumber(photos)
        // A null first-page result falls back to the cache. The recursive call gets a non-null
        // object, so the recursion is only one level deep. Without a cache, the error view is shown.
        // A null load-more result keeps the shown list and the paging cursors.
        if (photos == null) {
            if (!TextUtils.isEmpty(pageEndId)) {
                photoAdapter?.setFooterState(2)
                ToastUtils.showToastResId(R.string.net_work_data_error)
                listener?.setLoading(false)
                return
            }
            try {
                (SerializableCache.loadObject(cacheKey, context) as? UserPhotos)?.let {
                    fromCache = true
                    handlePhotos(it)
                    ToastUtils.showToastResId(R.string.net_work_data_error)
                } ?: kotlin.run {
                    noDataView?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Logger.logError(TAG, e)
                ToastUtils.showToastResId(R.string.net_work_data_error)
            }
            listener?.setLoading(false)
        } else {
            photoGroupRole = photos.groupRole
            listener?.setDepartments(photos.departmentList)
            // On each non-null result, reads the "section_time" count from Settings2 and logs it
            // through SectionTimeConsumer.
            val handle = ServiceLocator.getInstance(Settings2::class.java).getCount("section_time")
            handle.asValue().observe(SectionTimeConsumer)
            noDataView?.visibility = View.GONE
            listener?.showPhotos(photos)
            // The nickname is only replaced when both nickname and headimgurl are present.
            if (!TextUtils.isEmpty(photos.nickname) && !TextUtils.isEmpty(photos.headimgurl)) {
                nickname = photos.nickname
                photoAdapter!!.setSource(nickname)
            }
            canDelete = photos.isDel_perm
            canScore = photos.canScore

            // Status -1 calls handleLoginFailure but processing carries on; -3 and -9 show the
            // quit dialog and stop before the list is touched.
            if (photos.status == -1) {
                WorkGroupManager.getInstance().handleLoginFailure(photos.status, activity)
            }
            if (photos.status == -3 || photos.status == -9) {
                WorkGroupManager.getInstance().showQuitGroupDialog(activity)
                return
            }
            // Status -12 hides the list and shows a text chosen by photoViewPermission: 2 selects
            // the department message, any other value the manager-only message.
            if (photos.status == -12) {
                requireView().findViewById<AppCompatTextView>(R.id.atv_info_no_pic).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_info_pic).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.aiv_no_photo).visibility = View.INVISIBLE
                if (photos.photoViewPermission == 2) {
                    requireView().findViewById<AppCompatTextView>(R.id.atv_info_no_pic).setText(R.string.only_your_department_and_its_subordinate_member)
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.atv_info_no_pic).setText(R.string.only_manager_look)
                }
                return
            }
            // First-page branch: the list is cleared and replaced. Example: a non-cached response
            // that is not the last page stores its page_end_time and page_end_id, so the next
            // scroll continues from them.
            if (TextUtils.isEmpty(pageEndId)) {
                if (requireView().findViewById<RecyclerView>(R.id.rv_info_pic).visibility != View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.rv_info_pic).visibility = View.VISIBLE
                }
                photoAdapter!!.clearData()
                if (photos.list != null && photos.list.size > 0) {
                    photoAdapter!!.addData(photos.list)
                    requireView().findViewById<AppCompatImageView>(R.id.aiv_no_photo).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.atv_info_no_pic).visibility = View.GONE
                    if (photos.isIs_last_page) {
                        photoAdapter!!.setFooterState(3)
                        if (fromCache) {
                            pageEndId = ""
                            fromCache = false
                        } else {
                            // Only pageEndId gets the marker here; onLoadMore checks pageEndId
                            // alone, so that is enough to stop scroll loads.
                            pageEndId = getPageEndMarker()
                        }
                    } else {
                        if (fromCache) {
                            pageEndId = ""
                            fromCache = false
                        } else {
                            pageEndTime = photos.page_end_time
                            pageEndId = photos.page_end_id
                            photoAdapter!!.setFooterState(2)
                        }
                    }
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.atv_info_no_pic).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.aiv_no_photo).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_info_pic).visibility = View.INVISIBLE
                }
                // Saved even when the list is empty, so a later failed first load can fall back to
                // an empty cached page.
                SerializableCache.saveObject(photos, cacheKey, context)
            } else if (photos.list != null && photos.list.size > 0) {
                photoAdapter!!.addData(photos.list)
                if (photos.isIs_last_page) {
                    photoAdapter!!.setFooterState(3)
                    pageEndTime = getPageEndMarker()
                    pageEndId = pageEndTime
                } else {
                    pageEndTime = photos.page_end_time
                    pageEndId = photos.page_end_id
                    photoAdapter!!.setFooterState(2)
                }
            } else {
                // An empty load-more page keeps the cursors, so a later scroll repeats the same
                // request.
                photoAdapter!!.setFooterState(3)
            }
        }
    }


    private fun fetchGroupRole() {
        // Ignores a null role. A role whose name from GroupRoleUtils is non-empty makes the
        // listener editable when the viewed user is not the local WeChat user, and sets the
        // adapter's teamId to the role number as text (role 2 gives "2").
        dataSource!!.fetchGroupRole(activity, object : WorkGroupSettingModel.DataCallback<GroupRole> {
            override fun onDataBack(`object`: GroupRole?) {
                handleGroupRole(`object`)
                return
            }

            fun handleGroupRole(groupRole: GroupRole?) {
                if (groupRole != null) {
                    currentGroupRole = groupRole.group_role
                    photoAdapter?.let {
                        it.roleType = currentGroupRole
                    }
                    if (!TextUtils.isEmpty(GroupRoleUtils.getRoleName(groupRole.group_role))) {
                        //如果查看的头像不同与自己，则可点击
                        if (!TextUtils.equals(viewedUserId, PrefsStore.WorkGroupSettings.getWechatUserId())) {
                            listener?.setEditable(true)
                        }
                        //设置当前角色
                        photoAdapter?.let {
                            it.teamId = "" + groupRole.group_role
                        }
                    }
                }
            }
        })
    }

    /**
     * For the signed-in user's own page loading is always turned off. For other users it is turned
     * on only when a phone number is present, and that number is then passed to the listener. Null
     * results reach this before the null branch, which may call setLoading(false) again.
     */
    private fun updatePhoneNumber(photos: UserPhotos?) {
        if (TextUtils.equals(viewedUserId, WorkGroupManager.getInstance().userId)) {
            listener?.setLoading(false)
        } else {
            if (photos == null || TextUtils.isEmpty(photos.phoneNumber)) {
                listener?.setLoading(false)
            } else {
                listener?.setLoading(true)
            }
            if (photos != null && !TextUtils.isEmpty(photos.phoneNumber)) {
                listener?.setPhoneNumber(photos.phoneNumber)
            }
        }

    }

    /**
     * Host callbacks fed from handlePhotos, updatePhoneNumber and fetchGroupRole.
     */
    interface WorkInfoListener {
        fun showPhotos(photos: UserPhotos?)
        fun setPhoneNumber(phoneNumber: String?)
        fun setDepartments(departmentList: List<List<Department>>?)
        fun setLoading(loading: Boolean)
        fun setEditable(editable: Boolean)
    }

    private object SectionTimeConsumer : Consumer<Long> {
        override fun accept(t: Long) {
            logSectionTime(t)
        }

        private fun logSectionTime(t: Long) {
            // -1 is skipped and not logged; any other value is logged as the time used.
            if (-1L != t) Logger.logInfo("work_info_section_time", "time use $t")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onWorkInfoDataBack(`object`: Any?) {
        // Expects a UserPhotos or null; any other non-null type makes the cast throw.
        handlePhotos(`object` as UserPhotos?)
    }

}

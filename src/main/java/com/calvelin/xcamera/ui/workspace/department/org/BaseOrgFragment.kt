/*
 * Base screen for browsing a work group's department tree one level at a time, recording visited
 * levels in DepartmentSelection. loadDepartment sends a DepartmentDetailRequest through
 * DepartmentViewModel. The observer set up in onViewCreated drops stale replies, sends failures to
 * resetToRootState and passes the rest to onDepartmentResponse. That method fills
 * organizationData, records the level through cacheDepartmentDetail and hands the data to
 * orgAdapter. Department clicks and back presses change departId before loading or restoring a
 * level, so departId must be set before loadDepartment runs. A delayed runnable shows the loading
 * dialog only when a reply is slower than refreshDelayMillis.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.department.OrganizationData
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.department.DepartmentViewModel
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse

abstract class BaseOrgFragment : KeyboardAwareFragment() {

    private val TAG = "BaseOrgFragment"

    /**
     * Only the exact value "albumSearch" turns on the album-search flag sent by loadDepartment.
     */
    var searchSource: String = ""
    /**
     * Id meaning the top level: getCurrentLevel reports 0 for it, and resetToRootState acts only
     * while departId equals it.
     */
    val defaultDepartId = "0"
    /**
     * Delay before the loading dialog appears, so replies that arrive within half a second show no
     * dialog at all.
     */
    private val refreshDelayMillis = 500L
    open var orgAdapter: OrganizationAdapter = OrganizationAdapter()
    /**
     * Data of the level on screen; only this class replaces it, after a reply, a back press or a
     * root reset.
     */
    protected var organizationData: OrganizationData = OrganizationData()
        private set
    /**
     * Department requested or shown; loadDepartment sends it, and the observer compares each
     * reply's request id against it.
     */
    open var departId = defaultDepartId
    /**
     * Read once when the fragment is constructed, so a later group change in WorkGroupManager is
     * not seen here.
     */
    protected val groupId = WorkGroupManager.getInstance().groupId
    /**
     * Levels, counted from 0, that consumeBackPress fetches again instead of redrawing from the
     * stored data.
     */
    protected val expandedPositions: ArrayList<Int> = DepartmentSelection.levelIndexes
    /**
     * isOrgMode treats 2, 3 and 7 as org mode, so the default value 1 is not.
     */
    var pageType: Int = 1
    private val handler = Handler(Looper.getMainLooper())
    private val loadingText = UiUtils.getString(R.string.fetch_depart_info)
    protected val loadingDialog: LoadingDialogFragment = LoadingDialogFragment().also { it.loadingText = loadingText }

    val viewModel by lazy { ViewModelProviders.of(this).get(DepartmentViewModel::class.java) }
    protected open var recyclerView: RecyclerView? = null
    protected var titleView: AppCompatTextView? = null
    protected var subtitleView: AppCompatTextView? = null
    /**
     * Null at the root; set on click or back, and after a reply replaced by the last entry of the
     * returned route.
     */
    var department: Department? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The timeout is cancelled only for replies that pass the id check, so a stale reply
        // leaves the pending request's dialog in place.
        viewModel.getDetailData().observe(viewLifecycleOwner, Observer { result ->
            val response = result.getOrNull()
            // A null id, as from a failed result or missing data, is not treated as stale and goes
            // on.
            val requestDepartId = response?.data?.request?.departmentID
            Logger.instance.logInfo(TAG, "currDepartId=$departId, requestDepartId=$requestDepartId")
            if (requestDepartId != null && requestDepartId != departId) return@Observer // 避免旧的请求返回覆盖新的显示
            cancelTimeout()
            if (result.isFailure) {
                showLoadFailToast()
                Logger.instance.logDebug(TAG, "fail to get department info,", result.exceptionOrNull())
                resetToRootState()
                return@Observer
            }
            onDepartmentResponse(result.getOrNull())
        })
        // The first load uses the initial departId, which is the root unless a subclass changes
        // it.
        loadDepartment(groupId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The shared selection is reset only for screens that cache levels.
        if (supportsCache()) {
            DepartmentSelection.reset()
        }
        // Removes a pending dialog post so it cannot show after the view is gone.
        cancelTimeout()
    }

    open fun supportsCache(): Boolean = true

    protected open fun calculateContentHeight() {
        // 默认无需处理，部分子类可以重载
    }

    /**
     * A failure below the root keeps the level already on screen. At the root it trims
     * DepartmentSelection with -1 and pushes an empty root entry, so the history starts over from
     * the root.
     */
    private fun resetToRootState() {
        if (departId != defaultDepartId) return

        orgAdapter.clearData()
        val rootData = OrganizationData().apply {
            departId = this@BaseOrgFragment.departId
            department = null
        }

        DepartmentSelection.trimDeparts(-1, isOrgMode())
        DepartmentSelection.pushDepart(rootData, isOrgMode())
        organizationData = rootData
        orgAdapter.organizationData = OrganizationData(organizationData)
        calculateContentHeight()
        orgAdapter.notifyDataSetChanged()
    }

    override fun consumeBackPress(): Boolean {
        // Example: with 3 stored levels the top is popped, the new top is restored, and
        // previousSize becomes 2. If level 2 is in expandedPositions it is removed and reloaded;
        // otherwise the list is just redrawn.
        var previousSize = DepartmentSelection.getDepartCount(isOrgMode())
        // Called even when only one level is left.
        DepartmentSelection.popDepart(organizationData, isOrgMode())
        if (previousSize > 1) {
            val tmpData = DepartmentSelection.peekDepart(isOrgMode())
            tmpData?.let {
                organizationData = it
                orgAdapter.organizationData = OrganizationData(organizationData)
                departId = organizationData.departId
                department = organizationData.department
            }
            previousSize -= 1
            if (expandedPositions.contains(previousSize)) {
                expandedPositions.remove(previousSize)
                loadDepartment(groupId)
            } else {
                orgAdapter.notifyDataSetChanged()
            }
            calculateContentHeight()
            return true
        } else {
            // Already at the root: selections are cleared, and false lets the back press go on to
            // the host.
            clearCachedOrganizations()
            return false
        }
    }

    protected open fun onDepartmentResponse(response: BaseResponse<DepartmentDetailResponse>?) {
        if (response == null) {
            showLoadFailToast()
            Logger.instance.logFatal(TAG, "response is null")
            resetToRootState() // 网络加载失败后重置为根部门状态
            return
        }
        // A non-null result means the server or network reported an error.
        val error = NetworkStatusUtil.errorResponse(activity, response)
        if (error != null) {
            showLoadFailToast()
            Logger.instance.logDebug(TAG, "response is error httpCode=${error.httpCode}, errorCode=${error.errorCode}", error)
            resetToRootState() // 错误响应后重置为根部门状态
            return
        }

        // Old items are cleared first; if data is null the list stays empty.
        orgAdapter.clearData()
        response.data?.let {
            cacheDepartmentDetail(it)
            onDepartmentDetailLoaded(it)
        }
        calculateContentHeight()
        orgAdapter.notifyDataSetChanged()
    }

    protected open fun onDepartmentDetailLoaded(departDetail: DepartmentDetailResponse) {
    }

    protected open fun clearCachedOrganizations() {
        DepartmentSelection.selectedDepartIds.clear()
        DepartmentSelection.selectedMemberIds.clear()
    }

    protected open fun setupRecyclerView(view: View) {
        recyclerView?.let {
            it.layoutManager = object : GridLayoutManager(
                activity, 1
            ) {}
        }

        // departId is updated before loading, so the observer's stale check compares replies
        // against the clicked department.
        orgAdapter.onItemClickListener = object : OrganizationAdapter.OnItemClickListener {
            override fun onDepartmentClick(department: Department) {
                departId = department.id
                this@BaseOrgFragment.department = department
                loadDepartment(groupId)
            }
        }

        recyclerView?.adapter = orgAdapter
    }

    protected open fun getRootDepartId(): String {
        return defaultDepartId
    }

    protected fun loadDepartment(groupId: String) {
        // 拉取下部门信息
        loadingDialog.loadingText = loadingText
        startTimeout()
        var isAlbumSearch: Boolean = searchSource == "albumSearch"
        // The request uses the departId field, not a parameter, and getRootDepartId lets
        // subclasses choose the root that is sent.
        val request = DepartmentDetailRequest(
            groupId,
            WorkGroupManager.getInstance().userId,
            departId,
            getRootDepartId(),
            isAlbumSearch
        )
        viewModel.fetchDepartmentDetail(request)
    }

    protected fun cacheDepartmentDetail(departDetail: DepartmentDetailResponse) {
        // Read before pushing, so the comparison below sees the previous top.
        val previousData = DepartmentSelection.peekDepart(isOrgMode())
        val organizationData = OrganizationData().apply {
            departId = this@BaseOrgFragment.departId
            department = this@BaseOrgFragment.department
            departRoutes.addAll(departDetail.departmentRoute)
            departments.addAll(departDetail.department)
            members.addAll(departDetail.member)
            disableDepartIds.addAll(departDetail.disableDepartmentID)
            disableUserIds.addAll(departDetail.disableUserID)
        }

        this.organizationData = organizationData
        orgAdapter.organizationData = OrganizationData(this.organizationData)

        // A new id pushes a level. The same id, as when consumeBackPress reloads an expanded
        // level, replaces the top so the history does not grow.
        if (departId != previousData?.departId) {
            DepartmentSelection.pushDepart(organizationData, isOrgMode())
        } else {
            DepartmentSelection.replaceTopDepart(organizationData, isOrgMode())
        }

        if (departDetail.departmentRoute.size > 0) {
            department = departDetail.departmentRoute[departDetail.departmentRoute.size - 1]
        }
    }

    protected fun getCurrentLevel(): Int {
        // Example: with 3 stored levels a non-root departId gives level 2.
        return if (departId == defaultDepartId) 0
        else DepartmentSelection.getDepartCount(isOrgMode()) - 1
    }

    private fun showLoadFailToast() {
        ToastUtils.showToastResId(R.string.fail_to_get_depart_info)
    }

    protected open fun isOrgMode(): Boolean {
        return pageType == 3 || pageType == 2
                || pageType == 7
    }

    private val timeoutRunnable = Runnable { showLoadingDialog() }

    private fun showLoadingDialog() {
        loadingDialog.show(this)
    }

    protected fun startTimeout() {
        // Cancelling first keeps one pending post, and repeated loads restart the 500 ms delay.
        cancelTimeout()
        handler.postDelayed(timeoutRunnable, refreshDelayMillis)
    }

    protected fun cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable)
        // Dismisses the dialog too, in case the delay had already passed.
        loadingDialog.dismiss()
    }

    protected fun showNetworkError() {
        ToastUtils.showToastResId(R.string.network_disconnect)
    }
}

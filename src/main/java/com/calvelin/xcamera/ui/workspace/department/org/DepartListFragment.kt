/*
 * Shows one level of a work group's department tree: its sub-departments and members, a horizontal
 * breadcrumb of the route to it, and actions to add members, create, rename, delete or batch-move
 * departments. The overridden hooks of BaseOrgFragment drive it: onResume reloads the department,
 * and calculateContentHeight and onDepartmentResponse refresh the views. User actions flow from
 * ThrottledClickListener to BaseAddDialog, ListDialog or ConfirmDialog. Then startTimeout runs and
 * a viewModel request is sent. The LiveData observers set up in onViewCreated receive the result,
 * call cancelTimeout and pass it to a handle*Response method, which patches organizationData and
 * the views in place. A name typed by the user is kept in pendingName or pendingCreateName until
 * its response arrives.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.DepartmentCreateRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentCreateResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentModifyRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentsRequest
import com.calvelin.xcamera.data.model.bean.department.OrganizationData
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.dialog.ListDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog
import com.calvelin.xcamera.ui.workspace.department.DeleteDepartDialog
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.department.search.SearchUserActivity
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class DepartListFragment : BaseOrgFragment() {
    private var backButton: View? = null
    private var closeButton: View? = null
    private var addMemberBottomView: View? = null
    private var addSubDepartView: View? = null
    private var departSettingView: View? = null
    private var departNavList: RecyclerView? = null
    private var emptyView: View? = null
    private var noMemberAddView: View? = null
    private var bottomFunctionView: View? = null

    private var searchButton: View? = null
    private var searchIconView: View? = null

    private var addDialog: BaseAddDialog? = null
    private var listDialog: ListDialog? = null

    private val tag: String = "ListDepartFragment"

    /**
     * Format string taken from resources when the fragment is constructed; updateTitleViews fills
     * it with the current department's num.
     */
    private val titleNumberFormat: String = UiUtils.getString(R.string.depart_item_name)
    private val departRouteAdapter = DepartmentNavAdapter()

    /**
     * Name submitted in the rename dialog, held until the modify response so it can be written
     * into department and the last breadcrumb entry; reset on every outcome, including failure.
     */
    private var pendingName: String = ""
    /**
     * Recomputed on every read from DepartmentSelection using the current org-mode flag; passed as
     * the level argument of all three tracking helpers.
     */
    private val currentLevel: Int
        @JvmName("getDepartLevel") get() = DepartmentSelection.getDepartCount(isOrgMode())
    /**
     * Name submitted for a new sub-department, read when the create response arrives for the
     * success report and the new row; reset on every outcome.
     */
    private var pendingCreateName: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return ViewUtils.inflate(context, container, R.layout.fragment_depart_manage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound before super.onViewCreated runs, so the fields are already assigned
        // during the base setup.
        setupRecyclerView(view)
        super.onViewCreated(view, savedInstanceState)

        viewModel.getCreateData().observe(viewLifecycleOwner) {
            // The parent id is read back from the request echoed in the response; it is null when
            // the call failed or carried no data.
            val parentDepartmentID = it.getOrNull()?.data?.request?.parentDepartmentID
            Logger.instance.logInfo(tag, "create depart currDepartId=$departId, requestDepartId=$parentDepartmentID")
            // Ignore results of requests made for another department
            if (parentDepartmentID != null && parentDepartmentID != departId) return@observe
            // Only reached for the current department or an unknown parent, so a stale result from
            // another department leaves the timeout running.
            cancelTimeout()
            // On failure the name is dropped here and handleCreateResponse then receives null,
            // which shows the failure toast.
            if (it.isFailure) {
                Logger.instance.logFatal(tag, "fail to create department,${it.exceptionOrNull()?.message}")
                pendingCreateName = ""
            }
            handleCreateResponse(it.getOrNull())
        }
        // Unlike creation, delete results are not matched against departId before handling.
        viewModel.getDeleteData().observe(viewLifecycleOwner) {
            cancelTimeout()
            if (it.isFailure) {
                Logger.instance.logFatal(tag, "fail to delete department,${it.exceptionOrNull()?.message}")
            }
            handleRemoveResponse(it.getOrNull())
        }
        viewModel.getModifyData().observe(viewLifecycleOwner) {
            // A failed rename is fully handled here, so handleRenameResponse only ever receives
            // results that did not fail.
            cancelTimeout()
            if (it.isFailure) {
                pendingName = ""
                ToastUtils.showToastResId(R.string.fail_rename_depart)
                return@observe
            }
            handleRenameResponse(it.getOrNull())
        }
    }

    override fun setupRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.depart_list)
        backButton = view.findViewById(xhey.com.share.R.id.back)
        titleView = view.findViewById(androidx.core.R.id.title)
        subtitleView = view.findViewById(R.id.number)
        closeButton = view.findViewById(R.id.close)
        addMemberBottomView = view.findViewById(R.id.add_member)
        addSubDepartView = view.findViewById(R.id.add_sub_depart)
        departSettingView = view.findViewById(R.id.depart_setting)
        departNavList = view.findViewById(R.id.depart_nav)
        emptyView = view.findViewById(R.id.empty)
        noMemberAddView = view.findViewById(R.id.no_member_add)
        bottomFunctionView = view.findViewById(R.id.bottom_function)
        searchButton = view.findViewById(R.id.search)
        searchIconView = view.findViewById(R.id.searchIcon)
        // pageType 4 hides the bottom function bar and the close button; calculateContentHeight
        // also hides noMemberAddView for this type.
        if (pageType == 4) {
            bottomFunctionView?.visibility = View.GONE
            closeButton?.visibility = View.GONE
        }
        // Horizontal layout, because the breadcrumb route is laid out left to right and scrolled
        // to its last entry.
        departNavList?.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
        }
        departNavList?.adapter = departRouteAdapter
        super.setupRecyclerView(view)
        // Set after super.setupRecyclerView so the adapter follows the same pageType as the rest
        // of the page.
        orgAdapter.mode = pageType
        // One throttled listener serves every clickable view and dispatches by view identity.
        ViewUtils.setOnClickListeners(clickListener, backButton, closeButton, addMemberBottomView, addSubDepartView,
                departSettingView, noMemberAddView, searchButton)

        updateAddMemberVisibility()
        updateListVisibility()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from an activity started here shows fresh data.
        loadDepartment(groupId)
    }

    /**
     * Refreshes the empty view, the one-time add prompt, titles, button visibility and breadcrumb
     * from organizationData.
     */
    override fun calculateContentHeight() {
        // The empty view appears only when there are neither sub-departments nor members.
        if (organizationData.departments.size == 0) {
            if (organizationData.members.size == 0) {
                emptyView?.visibility = View.VISIBLE
            } else {
                emptyView?.visibility = View.GONE
            }
            // Auto-prompts for a first sub-department at most once per groupId, only at the root
            // and only when online; the flag is stored right after showing, so dismissing the
            // dialog does not bring it back.
            if (departId == defaultDepartId && CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext) && !PrefsStore.isSubDepartAddDialogShow(groupId)) {
                showAddDialog(true)
                PrefsStore.setSubDepartAddDialogShow(groupId)
            }
            if (pageType == 4) {
                noMemberAddView?.visibility = View.GONE
            }
        } else {
            emptyView?.visibility = View.GONE
        }

        updateTitleViews()
        updateListVisibility()
        updateAddMemberVisibility()
        // The breadcrumb is rebuilt from departRoutes and scrolled to its last entry, the
        // department being shown.
        departRouteAdapter.departments.clear()
        departRouteAdapter.departments.addAll(organizationData.departRoutes)
        departRouteAdapter.notifyDataSetChanged()
        departNavList?.scrollToPosition(departRouteAdapter.itemCount - 1)
    }

    /**
     * After the base handling, the breadcrumb is replaced by the response's departmentRoute; a
     * null response or route leaves it empty.
     */
    override fun onDepartmentResponse(response: BaseResponse<DepartmentDetailResponse>?) {
        super.onDepartmentResponse(response)
        departRouteAdapter.departments.clear()
        response?.data?.departmentRoute?.let {
            departRouteAdapter.departments.addAll(it)
        }
        departRouteAdapter.notifyDataSetChanged()
        departNavList?.scrollToPosition(departRouteAdapter.itemCount - 1)
    }

    /**
     * Turns a create result into a new row. Null means failure. A success report is sent whenever
     * data is present, before the error check.
     */
    private fun handleCreateResponse(response: BaseResponse<DepartmentCreateResponse>?) {
        if (response == null) {
            ToastUtils.showToastResId(R.string.fail_to_create_depart)
            pendingCreateName = ""
            return
        }
        response.data?.let {
            EventReporter.reportDepartmentCreateSuc(pendingCreateName, DepartmentSelection.getDepartCount(false), it.departmentNum, groupId)
        }
        // A null error result is treated as success.
        val errRes = NetworkStatusUtil.errorResponse(activity, response)
        if (errRes == null) {
            // The new row goes at the end. With 3 departments, the list scrolls to index 2 and the
            // row is inserted at index 3.
            val itemCount = orgAdapter.organizationData?.departments?.size ?: 0
            if (itemCount > 0) {
                recyclerView?.scrollToPosition(itemCount - 1)
            }
            // Insertion waits 50 ms after the scroll. The name is passed by value because
            // pendingCreateName is reset below, before the runnable runs.
            recyclerView?.postDelayed(AddDepartRunnable(response, pendingCreateName, itemCount), 50)
        } else if (errRes.errorCode == -110 || errRes.errorCode == -111) {
            ToastUtils.showToastResId(R.string.exceed_max_depart_count)
        } else {
            ToastUtils.showToastResId(R.string.fail_to_create_depart)
        }
        pendingCreateName = ""
    }

    /**
     * Applies a confirmed rename locally instead of reloading. A null response only resets
     * pendingName.
     */
    private fun handleRenameResponse(response: BaseResponse<BaseResponseData>?) {
        if (response != null) {
            val errRes = NetworkStatusUtil.errorResponse(activity, response)
            if (errRes == null) {
                // Records in expandedPositions the index one below DepartmentSelection's count for
                // non-org mode.
                expandedPositions.add(DepartmentSelection.getDepartCount(false) - 1)
                department?.name = pendingName
                val departCount = organizationData.departRoutes.size
                if (departCount > 0) {
                    // The last route entry is the department shown at the end of the breadcrumb,
                    // so only that item is renamed and notified.
                    organizationData.departRoutes[departCount - 1].name = pendingName
                    departRouteAdapter.departments.clear()
                    departRouteAdapter.departments.addAll(organizationData.departRoutes)
                    departRouteAdapter.notifyItemChanged(departRouteAdapter.itemCount - 1)
                    departNavList?.scrollToPosition(departRouteAdapter.itemCount - 1)
                }

                updateTitleViews()
            } else {
                ToastUtils.showToastResId(R.string.fail_rename_depart)
            }
        }
        pendingName = ""
    }

    /**
     * Connectivity is checked first, so while offline the network error is shown whatever the
     * response holds.
     */
    private fun handleRemoveResponse(response: BaseResponse<BaseResponseData>?) {
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
            showNetworkError()
            return
        }
        response?.let {
            val errRes = NetworkStatusUtil.errorResponse(activity, it)
            if (errRes == null) {
                expandedPositions.add(DepartmentSelection.getDepartCount(isOrgMode()) - 1)
                // After a successful delete, the back button's own logic leaves this level, going
                // up through consumeBackPress or finishing the activity.
                backButton?.performClick()
            } else if (errRes.errorCode == -112) {
                activity?.let {
                    DeleteDepartDialog(it,
                            {
                                //前往移动页面
                                MoveMemberAndDepartActivity.open(groupId, departId, department?.name
                                        ?: "", 1)
                                // Reported after the move screen is opened, with the level read at
                                // that moment.
                                EventReporter.reportDepartmentRemoveNotEmpty("remove", currentLevel, groupId)
                            }, {
                        EventReporter.reportDepartmentRemoveNotEmpty("cancel", currentLevel, groupId)
                    }).show()
                }
            }
        }
    }

    /**
     * At the root the breadcrumb is hidden; every other level shows it.
     */
    private fun updateListVisibility() {
        if (defaultDepartId == departId) {
            departNavList?.visibility = View.GONE
        } else {
            departNavList?.visibility = View.VISIBLE
        }
    }

    /**
     * At the root the bottom add-member button shows only when sub-departments exist; below the
     * root it always shows.
     */
    private fun updateAddMemberVisibility() {
        if (defaultDepartId == departId) {
            addMemberBottomView?.visibility = if (organizationData.departments.size == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            addMemberBottomView?.visibility = View.VISIBLE
        }
    }

    /**
     * The root gets a fixed title and no subtitle. Other levels show the department name and its
     * formatted num, with an empty title when department is null.
     */
    private fun updateTitleViews() {
        if (defaultDepartId == departId) {
            titleView?.text = UiUtils.getString(R.string.depart_manage)
            subtitleView?.visibility = View.GONE
        } else {
            titleView?.text = department?.name ?: ""
            subtitleView?.let {
                it.text = String.format(titleNumberFormat, department?.num)
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Appends the created department locally, using the id from the response and the typed name,
     * and animates its insertion. position is the adapter's department count taken before the
     * append, which equals the appended index when both lists hold the same departments.
     */
    private inner class AddDepartRunnable internal constructor(private val response: BaseResponse<DepartmentCreateResponse>,
                                                               private val createName: String, private val position: Int) : Runnable {

        override fun run() {
            val responseData = response.data
            val department = Department(responseData.departmentID, "", createName, 0)
            organizationData.departments.add(department)
            // The adapter is handed a new OrganizationData built from the updated data rather than
            // the field itself.
            orgAdapter.organizationData = OrganizationData(organizationData)
            orgAdapter.pendingEnterAnimation = true
            orgAdapter.notifyItemInserted(position)
            calculateContentHeight()
            // calculateContentHeight runs before this scroll, so the empty view and buttons
            // already reflect the new department.
            recyclerView?.scrollToPosition(position)
        }

    }

    private val clickListener = ThrottledClickListener {
        when (it) {
            backButton -> {
                // consumeBackPress decides whether back is handled inside the fragment; the
                // activity finishes only when it returns false.
                if (!consumeBackPress()) {
                    activity?.finish()
                }
            }
            closeButton -> {
                trackDepartAction("close")
                activity?.finish()
            }
            // Both add-member entry points open the same screen; only the tracked action name
            // differs.
            noMemberAddView, addMemberBottomView -> {
                if (it == noMemberAddView) {
                    trackDepartAction("addMemberDefault")
                } else {
                    trackDepartAction("addMemberBottom")
                }
                activity?.let { act ->
                    AddMemberActivity.start(act, groupId, departId, department?.name ?: "")
                }
            }
            addSubDepartView -> {
                trackDepartAction("cretaeDepartment")
                // true selects create mode for the shared add/rename dialog.
                showAddDialog(true)
            }
            departSettingView -> {
                trackDepartAction("departmentSetting")
                showListDialog()
            }
            searchButton -> {
                // The search screen gets the group and the same pageType this page uses.
                SearchUserActivity.start(groupId, pageType)
            }
        }
    }

    private val addDialogListener = object : BaseAddDialog.ConfirmListener {
        // The pending name is stored before the request, because the response observer reads it to
        // report, insert or rename. Every startTimeout here is matched by cancelTimeout in an
        // observer.
        override fun onConfirm(name: String, isCreate: Boolean) {
            if (isCreate) {
                val request = DepartmentCreateRequest(groupId, WorkGroupManager.getInstance().userId, departId, name)
                pendingCreateName = name
                loadingDialog.loadingText = UiUtils.getString(R.string.creating_depart_tip)
                startTimeout()
                viewModel.createDepartment(request)
            } else {
                val request = DepartmentModifyRequest(groupId, WorkGroupManager.getInstance().userId, departId, name)
                pendingName = name
                loadingDialog.loadingText = UiUtils.getString(R.string.renaming_depart_tip)
                startTimeout()
                viewModel.modifyDepartment(request)
            }
        }
    }

    private val listItemListener = object : ListDialog.OnItemClickListener {
        override fun onItemClick(item: Int) {
            // Menu items: 1 rename, 2 delete after confirmation, 3 cancel (tracking only), 4 batch
            // move.
            when (item) {
                1 -> {
                    showAddDialog(false)
                    trackDepartOperation("changeDepartmentName")
                }
                2 -> {
                    activity?.let {
                        ConfirmDialog(it, UiUtils.getString(R.string.ok_to_delete_depart),
                                {
                                    trackDepartClick("confirmRemove")
                                    loadingDialog.loadingText = UiUtils.getString(R.string.deleting_depart_tip)
                                    startTimeout()
                                    val request = DepartmentsRequest(groupId, WorkGroupManager.getInstance().userId, departId)
                                    viewModel.deleteDepartment(request)
                                }, {
                            trackDepartClick("cancel")
                        }).show()
                    }
                    // removeDepartment is tracked as soon as the confirmation opens, whether or
                    // not the user then confirms.
                    trackDepartOperation("removeDepartment")
                }
                3 -> {
                    trackDepartOperation("cancel")
                }
                4 -> {
                    trackDepartOperation("batchMoveMembers")
                    // Batch move checks connectivity before anything else and stops with the
                    // network error when offline.
                    if (!CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                        showNetworkError()
                        return
                    }
                    // At the root, moving needs at least one sub-department; below the root, a
                    // sub-department or a member is enough.
                    if (departId == defaultDepartId) {//当前为根目录
                        if (CollectionUtils.isEmpty(organizationData.departments)) {
                            //根目录下没有部门
                            ToastUtils.showToastResId(R.string.no_depart_in_root_tip)
                            return
                        }
                    } else {
                        if (CollectionUtils.isEmpty(organizationData.departments) && CollectionUtils.isEmpty(organizationData.members)) {
                            ToastUtils.showToastResId(R.string.no_member_in_depart_tip)
                            return
                        }
                    }
                    // Mode 0 is used for batch move, while the delete dialog opens the same screen
                    // with mode 1.
                    MoveMemberAndDepartActivity.open(groupId, departId, department?.name ?: "", 0)
                }
            }

        }
    }

    /**
     * Builds the shared dialog for create (true) or rename (false). Any dialog still showing is
     * dismissed first so only one exists. Rename prefills the current name, and submit starts
     * enabled only in create mode.
     */
    private fun showAddDialog(isSubDepart: Boolean) {
        activity?.let {
            if (addDialog?.isShowing == true) {
                addDialog?.dismiss()
            }
            addDialog = BaseAddDialog(it).apply {
                submitEnabled = isSubDepart
                title = UiUtils.getString(if (isSubDepart) R.string.add_sub_depart else R.string.rename_depart)
                buttonText = if (isSubDepart) getString(R.string.add) else UiUtils.getString(R.string.confirm)
                initialText = if (isSubDepart) "" else department?.name ?: ""
            }
            addDialog?.onClickListener = addDialogListener
            addDialog?.show()
        }
    }

    private fun showListDialog() {
        activity?.let {
            listDialog = ListDialog(it).apply {
                setOnItemClickListener(listItemListener)
                // At the root the menu is restricted.
                setRestricted(departId == defaultDepartId)
            }
            listDialog?.show()
        }
    }

    /**
     * Department page clicks, reported with the current level and groupId.
     */
    private fun trackDepartAction(action: String) {
        EventReporter.reportDepartmentPageClick(action, currentLevel, groupId)
    }

    /**
     * Clicks in the department setting menu, reported with the current level and groupId.
     */
    private fun trackDepartOperation(action: String) {
        EventReporter.reportDepartmentSettingClick(action, currentLevel, groupId)
    }

    /**
     * Clicks in the delete confirmation popup, reported with the current level and groupId.
     */
    private fun trackDepartClick(action: String) {
        EventReporter.reportDepartmentRemovePopClick(action, currentLevel, groupId)
    }
}

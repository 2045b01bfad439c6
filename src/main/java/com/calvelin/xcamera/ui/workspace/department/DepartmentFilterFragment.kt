/*
 * Acts as a filter screen over the department tree: the user picks departments and members, then
 * hands them to confirmCallback or throws them away. It extends BaseOrgFragment, giving it the
 * department RecyclerView and a MemberSelectAdapter, and adds behaviour to the base hooks for
 * layout and department loading. The picks live in the shared DepartmentSelection collections,
 * which are read on confirm and emptied on reset or close. A search box sends a user search
 * through viewModel on each non-blank edit, and an observer fills a separate result list. A
 * department-setup popup is gated by a boolean pref keyed by groupId, which stays off once the
 * popup is dismissed.
 */
package com.calvelin.xcamera.ui.workspace.department

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.department.GoAddDepartmentEvent
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.data.model.bean.department.SearchUserRequest
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity
import com.calvelin.xcamera.ui.workspace.department.org.BaseOrgFragment
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import org.greenrobot.eventbus.EventBus
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

class DepartmentFilterFragment : BaseOrgFragment() {

    /**
     * Invoked after the close button and after the settings jump; the default does nothing.
     */
    var dismissCallback: () -> Unit = {}
    /**
     * Called when confirm is tapped, with selected department IDs,
     * DepartmentSelection.lockedUserIds, selected members and selected departments, in that order.
     */
    var confirmCallback: (List<String>, List<String>, List<Member>, List<Department>) -> Unit =
        { dIDs, mIDs, uIDs, sDepartments -> }
    /**
     * Zero enables the photo-permission text in onDepartmentResponse, a value above zero allows
     * the setup popup, and GroupRoleUtils maps it to the role logged on page clicks.
     */
    private var mode = 0
    /**
     * "statistics" changes where the settings link goes; the value is also copied into
     * searchSource and logged as the page.
     */
    var pageSource = "unknown"

    /**
     * An empty string means the root level: the back arrow is hidden there, and only there can the
     * setup popup appear.
     */
    override var departId: String = ""

    /**
     * mode is read each time a department response arrives, so a value set later only affects
     * later responses.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The adapter is created here, before the view exists, so it is in place when
        // setupRecyclerView configures it during onViewCreated.
        orgAdapter = MemberSelectAdapter()
        return ViewUtils.inflate(context, container, R.layout.fragment_department_detail)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // pageType and searchSource are assigned, and the list is set up, before the base
        // onViewCreated runs, so those values are already in place for the base setup.
        pageType = 3
        searchSource = pageSource
        setupRecyclerView(view)
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.atvConfirmFilter).setOnClickListener {
            trackPageClick("confirm")
            confirmCallback.invoke(
                DepartmentSelection.selectedDepartIds,
                DepartmentSelection.lockedUserIds,
                DepartmentSelection.selectedMembers,
                DepartmentSelection.selectedDepartments
            )
        }

        // Reset only clears the selection through showLoadingDialog; the sheet stays open.
        requireView().findViewById<AppCompatTextView>(R.id.atvResetFilter).setOnClickListener {
            trackPageClick("reset")
            showLoadingDialog()
        }

        requireView().findViewById<AppCompatImageView>(R.id.aivResetFilter).setOnClickListener {
            trackPageClick("reset")
            showLoadingDialog()
        }

        requireView().findViewById<AppCompatImageView>(R.id.aivBackFilter).setOnClickListener {
            trackPageClick("back")
            consumeBackPress() // 返回上一级
        }

        requireView().findViewById<AppCompatImageView>(R.id.aivCloseFilter).setOnClickListener {
            trackPageClick("close")
            // The selection is cleared before dismissing, so nothing picked here survives a close.
            showLoadingDialog()
            dismissCallback.invoke()
        }

        requireView().findViewById<AppCompatImageView>(R.id.aivRemindFilterClose).setOnClickListener {
            requireView().findViewById<Group>(R.id.departmentRemindGroup).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.aivTopDividerLineFilter).visibility = View.VISIBLE
            // Turning this groupId's pref off stops onDepartmentResponse from showing the popup
            // again.
            PrefsStore.setBooleanPref(groupId, false)
            trackPopupClick("close")
        }

        requireView().findViewById<AppCompatTextView>(R.id.atvDepartmentSetting).setOnClickListener {
            requireView().findViewById<Group>(R.id.departmentRemindGroup).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.aivTopDividerLineFilter).visibility = View.VISIBLE
            // From statistics the group settings open directly; any other source posts an EventBus
            // event for a listener to handle.
            if (pageSource == "statistics") {
                WorkGroupActivity.open(activity, "_check_index", 1, groupId)
            } else {
                // 跳转到分组管理页的部门分组
                EventBus.getDefault().post(GoAddDepartmentEvent())
            }
            PrefsStore.setBooleanPref(groupId, false)
            trackPopupClick("goSetting")
            dismissCallback.invoke()
        }

        // 搜索功能
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter = SearchUserAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).layoutManager = LinearLayoutManager(context)
        // Any scroll state change hides the keyboard tied to the search field.
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    CommonUtils.KeyboardUtil.hideKeyboard(TodayApplication.appContext,
                        requireView().findViewById<AppCompatEditText>(R.id.aetInputRemindPerson))
                }
            }
        )
        requireView().findViewById<AppCompatImageView>(R.id.aivAtInputClear).setOnClickListener {
            trackPageClick("cancelSearchBox")
            // Setting empty text runs the blank branch of afterTextChanged, which clears and hides
            // the result list.
            requireView().findViewById<AppCompatEditText>(R.id.aetInputRemindPerson).setText("")
            orgAdapter?.notifyDataSetChanged()
        }
        requireView().findViewById<AppCompatEditText>(R.id.aetInputRemindPerson).setOnClickListener {
            trackPageClick("searchBox")
        }

        requireView().findViewById<AppCompatEditText>(R.id.aetInputRemindPerson).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        // Each non-blank edit sends its own request, so typing "ab" searches "a"
                        // and then "ab"; text made only of whitespace counts as blank.
                        if (s.isNotBlank()) {
                            requireView().findViewById<AppCompatImageView>(R.id.aivAtInputClear).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvSearchResult).visibility = View.VISIBLE
                            // 发起接口
                            viewModel.searchUser(
                                SearchUserRequest(
                                    groupId,
                                    WorkGroupManager.getInstance().userId,
                                    0,
                                    s.toString()
                                )
                            )
                        } else {
                            (requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter as SearchUserAdapter).searchUsers.clear()
                            requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter?.notifyDataSetChanged()
                            requireView().findViewById<RecyclerView>(R.id.rvSearchResult).visibility = View.GONE
                            // Blank input also hides the "nobody found" group, so an earlier empty
                            // result does not linger.
                            requireView().findViewById<Group>(R.id.gNobodyFound).visibility = View.GONE
                        }
                    }
                }
            }
        )

        // A failed result (getOrNull is null) leaves the list and empty state as they were; a
        // success replaces the whole list and shows gNobodyFound when userList is empty.
        viewModel.getSearchData().observe(viewLifecycleOwner) {
            it.getOrNull()?.let { response ->
                (requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter as SearchUserAdapter).run {
                    this.searchUsers.clear()
                    this.searchUsers.addAll(response.data.userList)
                    if (response.data.userList.isEmpty()) {
                        requireView().findViewById<Group>(R.id.gNobodyFound).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<Group>(R.id.gNobodyFound).visibility = View.GONE
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setupRecyclerView(view: View) {
        // recyclerView has to be assigned before the base setup uses it; the adapter mode is set
        // to 3 after the base call.
        recyclerView = view.findViewById(R.id.rvDepartments)
        super.setupRecyclerView(view)
        orgAdapter.mode = 3
    }

    /**
     * Empties all four selection collections and redraws both the tree and the search list so no
     * item still shows as picked; reset and close both call it.
     */
    private fun showLoadingDialog() {
        DepartmentSelection.selectedDepartIds.clear()
        DepartmentSelection.lockedUserIds.clear()
        DepartmentSelection.selectedMembers.clear()
        DepartmentSelection.selectedDepartments.clear()
        orgAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter?.notifyDataSetChanged()
    }

    /**
     * After the base calculation, the back arrow is made INVISIBLE at the root, which keeps its
     * layout space, and VISIBLE in sub-departments; an empty adapter shows the no-member tip.
     */
    override fun calculateContentHeight() {
        super.calculateContentHeight()
        if (departId == "") {
            requireView().findViewById<AppCompatImageView>(R.id.aivBackFilter).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.aivBackFilter).visibility = View.VISIBLE
        }
        if (orgAdapter.itemCount == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.clNoMemberTip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clNoMemberTip).visibility = View.GONE
        }
    }

    /**
     * The base handling runs first. The popup shows only while this groupId's pref is true, the
     * response's department list has size 0, the view is at the root and mode > 0. A null
     * department list never matches, because null == 0 is false.
     */
    override fun onDepartmentResponse(response: BaseResponse<DepartmentDetailResponse>?) {
        super.onDepartmentResponse(response)
        response?.let {
            if (PrefsStore.getBooleanPref(groupId)) {
                // 展示部门提示
                if (response?.data?.department?.size == 0 && departId == "" && mode > 0) {
                    requireView().findViewById<Group>(R.id.departmentRemindGroup).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.aivTopDividerLineFilter).visibility = View.INVISIBLE
                    ServiceLocator.getInstance(LogService::class.java).logEvent("show_workgroup_photosumpage_filter_setdepartmemt_popup", JsonHelper.JsonBuilder().put("groupID", groupId).json)
                }
            }

            // 照片查看权限文案提示
            if (mode == 0) {
                // With photoViewPermission 2 the restricted-view text is filled in and shown; any
                // other value leaves that view untouched.
                response?.data?.run {
                    if (this.photoViewPermission == 2) {
                        // 表示受限 "仅可查看所属部门和下属所有部门的照片"。
                        if (pageSource == "statistics") {
                            requireView().findViewById<AppCompatTextView>(R.id.atvPhotoViewPermission)
                                .text = getString(R.string.only_can_view_your_department_and_its_subordinate)
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.atvPhotoViewPermission)
                                .text = getString(R.string.only_can_view_your_department_and_its_subordinate)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.atvPhotoViewPermission).visibility =
                            View.VISIBLE
                    }
                }
            }

        }
    }

    /**
     * Logs popup clicks with groupId and clickItem, either "close" or "goSetting".
     */
    private fun trackPopupClick(clickItem: String) {
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "show_workgroup_photosumpage_filter_setdepartmemt_pop_click", JsonHelper.JsonBuilder()
                .put("groupID", groupId) // 考勤组ID
                .put("clickItem", clickItem) // 点击的位置close为关闭goSetting为跳转至设置
                .json
        )
    }

    /**
     * Every page click logs groupId, clickItem, role and page. Confirm also adds counts; for
     * example, 3 member IDs and 1 department give checkedMemberNum 3 and checkedDepartmentNum 1.
     */
    private fun trackPageClick(clickItem: String) {
        val params = JsonHelper.JsonBuilder()
        if (clickItem == "confirm") {
            params.put("checkedMemberNum", DepartmentSelection.selectedMemberIds.size) // 选中的成员个数
                .put("checkedDepartmentNum", DepartmentSelection.selectedDepartIds.size) // 选中的部门个数
        }
        params.put("groupID", groupId) // 考勤组ID
            .put("clickItem", clickItem) // 点击的位置 confirm确认filter打开的筛选 reset重置filter打开的筛选 back返回 close关闭 cancelSearchBox取消按钮 searchBox搜索框
            .put(
                "role",
                GroupRoleUtils.getRoleKey(mode)
            ) // 当前角色
            .put("page", pageSource) // 入口
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "workgroup_photosumpage_filter_setdepartmemt_page_click",
            params.json
        )
    }
}

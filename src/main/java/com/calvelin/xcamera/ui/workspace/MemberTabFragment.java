/*
 * Shows a work group's members and its top-level department tree in one tab, with header actions
 * for back, management settings, search, invite, join approvals and department management. Setup
 * happens in onViewCreated: views are bound, the group role is observed to show or hide the
 * manager-only rows, and the two adapters are built. Each onResume with a network connection posts
 * onRefresh, which sends two independent requests through ManageRequester; onMemberListDataBack
 * fills the member list and onDepartmentDetailDataBack fills the organization adapter. isLoading
 * stops requests from overlapping, and only the member-list callback clears it. The
 * pending-approval badge is fed through a DataStores key that the join screen also receives.
 */
package com.calvelin.xcamera.ui.workspace;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.framework.store.DataStores;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.department.Department;
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailRequest;
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse;
import com.calvelin.xcamera.data.model.bean.department.Member;
import com.calvelin.xcamera.data.model.bean.department.OrganizationData;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.manage.MemberList;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.workspace.department.org.ListOrgActivity;
import com.calvelin.xcamera.ui.workspace.department.org.OrganizationAdapter;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.ui.workspace.manage.ManageRequester;
import com.calvelin.xcamera.ui.workspace.manage.MemberManageAdapter;
import com.calvelin.xcamera.ui.workspace.manage.WorkGroupManageSettingActivity;
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;

public class MemberTabFragment extends BaseFragment implements View.OnClickListener, MemberManageAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ManageRequester.MemberListCallback, ManageRequester.DepartmentDetailCallback {
    /**
     * DataStores key for the current member list: onClick puts the list under it just before
     * starting MemberSearchActivity, so the search screen reads the list from the store rather
     * than from the Intent.
     */
    public static String memberBeanKey = "_group_member_bean";
    private AppCompatImageView backButton;
    private AppCompatTextView manageText;
    private AppCompatTextView memberNumText;
    private RelativeLayout searchLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout joinLayout;
    private RecyclerView recyclerView;
    private MemberManageAdapter memberAdapter;
    private ManageRequester manageRequester;
    private List<GroupMemberBean> memberList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in onRefresh and cleared only by onMemberListDataBack. While a member-list request is
     * pending, a second refresh only turns the spinner on and sends nothing.
     */
    private boolean isLoading = false;
    private AppBarLayout appBar;
    private LinearLayout emptyLayout;
    private AppCompatTextView refreshView;
    private AppCompatTextView approveNumText;
    /**
     * Stays "member" until groupRoleData emits, and is then the key from
     * GroupRoleUtils.getRoleKey. It is sent with every tracked event and passed to search as the
     * "role" extra.
     */
    private String currentRole = "member";
    private View midLineView;
    private View departManageView;
    private RecyclerView orgRecyclerView;
    private OrganizationAdapter orgAdapter;
    private View containerView;
    /**
     * Snapshot of hasManagePermission taken once in onViewCreated; updateApproveNum reads the live
     * value instead.
     */
    private boolean hasPermission;

    /**
     * The "from" value goes into the arguments Bundle, so it is restored along with the fragment.
     */
    public static MemberTabFragment newInstance(String from) {
        MemberTabFragment fragment = new MemberTabFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment manager.
        return inflater.inflate(R.layout.fragment_tab_member, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before bindViews, which attaches this adapter to orgRecyclerView and sets its
        // mode and click listener.
        orgAdapter = new OrganizationAdapter();
        // The LiveData value is unboxed directly, so hasManagePermission must already hold a value
        // when the view is created.
        hasPermission = TodayApplication.applicationViewModel.hasManagePermission.getValue().booleanValue();
        // Order matters: bindClickListeners and initData both use the view fields that bindViews
        // assigns.
        bindViews(view);
        bindClickListeners();
        initData();
    }

    private void initData() {
        // The requester keeps the user and group ids as they are at view creation, and every later
        // refresh reuses it.
        this.manageRequester = new ManageRequester(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId());
        this.memberList = new ArrayList();
        this.memberAdapter = new MemberManageAdapter(getActivity(), this.memberList);
        // Read-only mode; a tap on a row reaches onItemClick, which opens that member's work info.
        this.memberAdapter.setReadOnly(true);
        this.memberAdapter.setOnItemClickListener(this::onItemClick);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.memberAdapter);
        // Value in pixels: the list must be pulled down 300 px before a refresh starts.
        this.refreshLayout.setDistanceToTriggerSync(300);
        this.refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        this.refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        this.refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh works only while the app bar is fully expanded (offset 0). A collapsed
        // bar gives a negative offset, for example -120, and disables it, so pulling down first
        // expands the bar before it can start a refresh.
        this.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    MemberTabFragment.this.refreshLayout.setEnabled(true);
                } else {
                    MemberTabFragment.this.refreshLayout.setEnabled(false);
                }
            }
        });
        // Observed for the fragment view's lifecycle. The same store key goes to openInviteJoin, so
        // that screen can change the badge count.
        DataStores.INSTANCE.observe(StoreKey.valueOf("apply_num", ProcessLifecycleOwner.get()), Integer.class, (count) -> updateApproveNum(count), getViewLifecycleOwner());
    }

    /**
     * The badge is shown only for a positive count while the user has manage permission right now.
     * Example: 5 shows "5", 150 shows "99+", and 0 hides the badge.
     */
    private void updateApproveNum(Integer count) {
        if (count.intValue() > 0 && TodayApplication.applicationViewModel.hasManagePermission.getValue().booleanValue()) {
            approveNumText.setVisibility(View.VISIBLE);
            if (count.intValue() > 99) {
                approveNumText.setText("99+");
            } else {
                approveNumText.setText(count + "");
            }
        } else {
            approveNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 500 ms delayed refresh is posted on every resume with a network, so returning from
        // the search, settings or invite screens reloads both lists.
        if (CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
            refreshLayout.postDelayed(() -> autoRefresh(), 500);
        }
    }

    private void autoRefresh() {
        onRefresh();
    }

    private void bindClickListeners() {
        // All header clicks go to onClick, which switches on the view id.
        this.backButton.setOnClickListener(this::onClick);
        this.manageText.setOnClickListener(this::onClick);
        this.searchLayout.setOnClickListener(this::onClick);
        this.inviteLayout.setOnClickListener(this::onClick);
        this.joinLayout.setOnClickListener(this::onClick);
        this.refreshView.setOnClickListener(this::onClick);
        this.departManageView.setOnClickListener(this::onClick);
    }

    private void bindViews(View view) {
        this.orgRecyclerView = view.findViewById(R.id.rvDepartmentDetail);
        this.orgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.orgRecyclerView.setAdapter(this.orgAdapter);
        this.refreshLayout = view.findViewById(R.id.swipeLayout);
        this.containerView = view.findViewById(R.id.clContainer);
        this.appBar = view.findViewById(R.id.appBar);
        this.emptyLayout = view.findViewById(R.id.emptyLayout);
        this.refreshView = view.findViewById(R.id.atvRefresh);
        this.backButton = view.findViewById(R.id.back);
        this.memberNumText = view.findViewById(R.id.memberNum);
        this.manageText = view.findViewById(R.id.atvMange);
        this.searchLayout = view.findViewById(R.id.rlSearchMember);
        this.inviteLayout = view.findViewById(R.id.rlInviteMember);
        this.joinLayout = view.findViewById(R.id.rlJoinMember);
        this.recyclerView = view.findViewById(R.id.rlMember);
        this.approveNumText = view.findViewById(R.id.atvApproveNum);
        this.midLineView = view.findViewById(R.id.midLine);
        this.departManageView = view.findViewById(R.id.departManage);
        // Tied to the view lifecycle: the rows follow the role once it is loaded. currentRole feeds
        // event tracking and the role extra for search.
        TodayApplication.getApplicationModel().groupRoleData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer role) {
                applyRole(role);
            }

            public void applyRole(Integer role) {
                // Runs on each role emission; manager roles get the join-approval row, the divider
                // and department management, and other roles get all three hidden.
                MemberTabFragment.this.currentRole = GroupRoleUtils.getRoleKey(role);
                if (GroupRoleUtils.isManagerRole(role)) {
                    MemberTabFragment.this.joinLayout.setVisibility(View.VISIBLE);
                    MemberTabFragment.this.midLineView.setVisibility(View.VISIBLE);
                    MemberTabFragment.this.departManageView.setVisibility(View.VISIBLE);
                } else {
                    MemberTabFragment.this.joinLayout.setVisibility(View.GONE);
                    MemberTabFragment.this.midLineView.setVisibility(View.GONE);
                    MemberTabFragment.this.departManageView.setVisibility(View.GONE);
                }
            }
        });
        orgAdapter.setMode(5);
        orgAdapter.setOnItemClickListener(new OrganizationAdapter.OnItemClickListener() {
            @Override
            public void onDepartmentClick(Department department) {
                // A department tap opens ListOrgActivity at that department. The departManage
                // button opens the same screen with null, meaning the top level.
                ListOrgActivity.Companion.start(getActivity(), WorkGroupManager.getInstance().getGroupId(), department);
                trackEvent("groupDepartment");
            }

            @Override
            public void onMemberClick(Member member) {
                // A member tap in the organization list is only tracked; it does not open
                // anything.
                trackEvent("groupmember");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every branch falls through to the trackViewOnClick call after the switch, except the
        // experience-mode invite branch, which returns early and so calls it itself.
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.atvMange:
                trackEvent("settingRight");
                // The role is fetched before settings open; openManageSettings gets the result,
                // which can be null.
                this.manageRequester.loadGroupRole(getActivity(), role -> openManageSettings(role));
                break;
            case R.id.atvRefresh:
                onRefresh();
                break;
            case R.id.departManage:
                ListOrgActivity.Companion.start(getActivity(), WorkGroupManager.getInstance().getGroupId(), null);
                trackEvent("departmentManagement");
                break;
            case R.id.rlInviteMember:
                if (TodayApplication.getApplicationModel().isExperienceMode()) {
                    // 1301 is the request code; the result returns through onActivityResult to
                    // ExperienceViewUtil.onGuideResult.
                    ExperienceViewUtil.startGuideForResult(MemberTabFragment.this, getActivity(), 1301);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                InviteNavigator.openInviteEntry(getActivity(), WorkGroupManager.getInstance().getGroupId());
                trackEvent("invite");
                break;
            case R.id.rlJoinMember:
                trackEvent("newMemberApply");
                // One tap reports two events, "newMemberApply" and then "invite".
                InviteNavigator.openInviteJoin(getActivity(), WorkGroupManager.getInstance().getGroupId(), StoreKey.valueOf("apply_num", ProcessLifecycleOwner.get()));
                trackEvent("invite");
                break;
            case R.id.rlSearchMember:
                trackEvent("search");
                Intent intent = new Intent(getContext(), MemberSearchActivity.class);
                intent.putExtra("role", this.currentRole);
                // The members are stored before startActivity, so they are in place when
                // MemberSearchActivity starts.
                DataStores.INSTANCE.put(memberBeanKey, List.class, memberAdapter.getMembers());
                startActivity(intent);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openManageSettings(GroupRole role) {
        // A null role means the fetch failed: a toast is shown and settings are not opened.
        if (role == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        Intent intent = new Intent(getContext(), WorkGroupManageSettingActivity.class);
        // The role is saved to prefs and the account info is refreshed before the settings screen
        // starts, and the role is also sent as the "_mange_role" extra.
        PrefsStore.WorkGroupSettings.setGroupRole(role.getGroup_role());
        WorkGroupManager.getInstance().refreshAccountInfo();
        intent.putExtra("_mange_role", role.getGroup_role());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The spinner turns on even when a load is in progress; a request is sent only when
        // isLoading is false.
        this.refreshLayout.setRefreshing(true);
        if (!this.isLoading) {
            this.isLoading = true;
            if (!isAdded()) {
                return;
            }
            // The member list returns through onMemberListDataBack. The department request below
            // returns separately through onDepartmentDetailDataBack, and neither waits for the
            // other.
            this.manageRequester.loadMemberList(getActivity(), this::onMemberListDataBack, false, false, false);
            // The request uses the same "0" department id that fillOrganization gives the root
            // data.
            this.manageRequester.loadDepartmentMembers(new DepartmentDetailRequest(WorkGroupManager.getInstance().getGroupId(), WorkGroupManager.getInstance().getUserId(), "0", "0", false), this);
        }
    }

    @Override
    public void onMemberListDataBack(MemberList memberList) {
        // The callback can arrive after the fragment has detached. Returning early avoids
        // getString, which needs an attached context.
        if (!isAdded()) {
            return;
        }
        this.refreshLayout.setRefreshing(false);
        this.isLoading = false;
        // The header is reset to the plain title, and the member count is added back only on
        // success.
        this.memberNumText.setText(getString(R.string.member_num));
        // Rows are cleared before the status is checked, so a failed load never leaves old members
        // on screen.
        this.memberAdapter.clearMembers();
        if (memberList == null) {
            // A null result swaps the page for the empty layout, whose refresh button calls
            // onRefresh again.
            this.appBar.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.containerView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            this.appBar.setVisibility(View.VISIBLE);
            this.containerView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            // Success needs status 0 and a non-null user list. The count in the header is the
            // adapter's item count after the replace, for example 12 members gives the title
            // followed by " (12" and the unit text.
            if (memberList.getStatus() == 0 && memberList.getUser_list() != null) {
                List<GroupMemberBean> dataList = memberList.getUser_list();
                memberAdapter.replaceMembers(dataList);
                memberNumText.setText(getString(R.string.member_num) + " (" + memberAdapter.getItemCount() + "人)");
            } else if (memberList.getStatus() == -3 || memberList.getStatus() == -9) {
                WorkGroupManager.getInstance().showQuitGroupDialog(getActivity());
            } else if (memberList.getStatus() == -10) {
                WorkGroupManager.getInstance().showNotInGroupDialog(getActivity(), getString(R.string.had_no_mange_right));
            } else if (memberList.getStatus() == -11) {
                WorkGroupManager.getInstance().showMessageDialog(getActivity(), getString(R.string.had_no_right_master));
            }
        }
    }

    @Override
    public void onItemClick(GroupMemberBean bean) {
        trackEvent("groupmember");
        WorkInfoActivity.openWorkInfoActivity(getContext(), bean.getUser_id(), WorkGroupManager.getInstance().getGroupId(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to ExperienceViewUtil, which handles the guide started with request code
        // 1301.
        ExperienceViewUtil.onGuideResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onDepartmentDetailDataBack(BaseResponse<DepartmentDetailResponse> response) {
        // A null result from errorResponse is taken as success. A null or failed response leaves
        // the organization list as it was.
        if (response != null && NetworkStatusUtil.errorResponse(getActivity(), response) == null) {
            fillOrganization(response.data);
        }
    }

    private void fillOrganization(DepartmentDetailResponse response) {
        // Builds root-level data (id "0", no parent department) from the response's departments
        // and members, then gives the adapter a new OrganizationData built from it.
        OrganizationData organizationData = new OrganizationData();
        organizationData.setDepartId("0");
        organizationData.setDepartment(null);
        organizationData.getDepartments().addAll(response.getDepartment());
        organizationData.getMembers().addAll(response.getMember());
        orgAdapter.setOrganizationData(new OrganizationData(organizationData));
        orgAdapter.notifyDataSetChanged();
    }

    private void trackEvent(String eventId) {
        // Every event carries the current group id and currentRole.
        EventReporter.reportGroupContactsClick(eventId, WorkGroupManager.getInstance().getGroupId(), currentRole);
    }
}

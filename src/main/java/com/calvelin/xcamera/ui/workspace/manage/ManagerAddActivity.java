/*
 * Lets the user pick group members and make them managers. onCreate builds the list with the
 * confirm button disabled and requests the members, and handleMemberList passes the response to
 * the adapter. Each check change calls onItemChanged, which recounts the checked members and
 * switches the confirm button and the count label. Confirm sends the checked user ids through
 * addCheckedManagers, and handleAddResult finishes with RESULT_OK on success. A RESULT_OK from the
 * search screen is passed on the same way, so the caller sees one result either way.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.manage.MemberList;
import com.calvelin.xcamera.ui.search.GlobalSearchActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagerAddActivity extends BaseActivity implements GroupMemberAddAdapter.ItemChangedListener {
    private RecyclerView memberRecyclerView;
    private AppCompatImageView backButton;
    private AppCompatTextView confirmButton;
    private GroupMemberAddAdapter adapter;
    /**
     * Passed to the adapter when it is built, and copied into the search screen's shared static
     * list on each search. handleMemberList adds members through the adapter, not to this field
     * directly.
     */
    private ArrayList<GroupMemberBean> memberList;
    private ManageRequester viewModel;
    private AppCompatImageView searchButton;
    private AppCompatTextView searchHintText;
    private AppCompatTextView selectedCountText;
    private ConstraintLayout searchContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_add);
        memberList = new ArrayList<>();
        memberRecyclerView = findViewById(R.id.rvManagerAdd);
        backButton = findViewById(R.id.aivBack);
        confirmButton = findViewById(R.id.atvConfirm);
        searchButton = findViewById(R.id.aivSearch);
        searchHintText = findViewById(R.id.atvSearchHint);
        searchHintText.setText("搜索成员");
        selectedCountText = findViewById(R.id.atvSelectNum);
        searchContainer = findViewById(R.id.clSearchLayout);
        searchContainer.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this::onSearchClick);
        // Starts dimmed and disabled. onItemChanged is the only place that enables it, once at
        // least one member is checked, so confirm cannot fire with nothing selected.
        confirmButton.setAlpha(0.3f);
        confirmButton.setEnabled(false);
        backButton.setOnClickListener(this::onBackClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // User and group ids are read from the WorkGroupManager singleton once here, and every
        // later request from this screen uses them.
        viewModel = new ManageRequester(WorkGroupManager.getInstance().getUserId(),WorkGroupManager.getInstance().getGroupId());
        // Observing with this activity as lifecycle owner ties the loading spinner to the
        // requester's loading state and stops updates after the activity is destroyed.
        viewModel.getLoadingState().observe(this, loadingObserver);
        adapter = new GroupMemberAddAdapter(this, memberList);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        memberRecyclerView.setAdapter(adapter);
        // Once registered, each check toggle in the adapter calls back into onItemChanged.
        adapter.setItemChangedListener(this);
        // Loaded once per creation. handleMemberList appends to the adapter without clearing it
        // first.
        viewModel.loadMemberList(this, this::handleMemberList,true,false,false);
    }

    private void onSearchClick(View view) {
        // Search reads members from a static list on GlobalSearchActivity's companion, so that
        // list is cleared and refilled from memberList before each launch. Request code 1011 is
        // not checked in onActivityResult, which reacts to any RESULT_OK.
        GlobalSearchActivity.Companion.getAllManagers().clear();
        GlobalSearchActivity.Companion.getAllManagers().addAll(memberList);
        Bundle bundle = new Bundle();
        bundle.putString("source", "managerList");
        GlobalSearchActivity.Companion.launch(this, bundle, 1011);
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_add_manager_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "searchMember")
                .getJson());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * Built when the activity object is constructed, before onCreate observes it. null hides the
     * spinner and logs an error, true hides the soft keyboard and shows the spinner, and false
     * hides the spinner.
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {

        @Override
        public void onChanged(Boolean isLoading) {
            handleLoading(isLoading);
        }

        public void handleLoading(Boolean isLoading) {
            if (isLoading == null) {
                dismissLoading();
                com.orhanobut.logger.Logger.t(this.getClass().getSimpleName()).e("isLoading == null");
                return;
            }

            if (isLoading) {
                hideKeyboard();
                showLoading();
            } else {
                dismissLoading();
            }
        }
    };
    private void onConfirmClick(View view) {
        addCheckedManagers();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A null response only shows the network data error toast. Status 0 with a user list appends
     * the members, -3 or -9 opens the quit-group dialog, and any other status is ignored and
     * leaves the list as it was.
     */
    private void handleMemberList(MemberList memberList) {

        if (memberList == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }

        if (memberList.getStatus() == 0 && memberList.getUser_list() != null) {
            adapter.addMembers(memberList.getUser_list());
        } else if (memberList.getStatus() == -3 || memberList.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(ManagerAddActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, is passed on as RESULT_OK and closes this
        // screen. An OK from the search screen therefore reaches the caller just as a confirm
        // would.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Collects the user ids of checked members in adapter order and sends them in one request. The
     * callback captures the same list, so a -13 answer can drop exactly those ids from the
     * adapter.
     */
    private void addCheckedManagers() {
        List<String> list = new ArrayList<>();
        List<GroupMemberBean> users = adapter.getMembers();
        for (GroupMemberBean bean : users) {
            if (bean.isChecked()) {
                list.add(bean.getUser_id());
            }
        }

        viewModel.addManagers(this, list, status -> ManagerAddActivity.this.handleAddResult(list, status));
    }

    /**
     * Status 0 reports the event and finishes with RESULT_OK. -3 or -9 opens the quit-group
     * dialog, -10 shows the no-manage-right message, and -13 removes the sent ids and shows the
     * member-left message. Any other status keeps the screen open with the selection unchanged.
     */
    private void handleAddResult(List<String> list, Status status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        if (status.getStatus() == 0) {
            EventReporter.reportAddManagerSuc();
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (status.getStatus() == -3 || status.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(this);
        } else if (status.getStatus() == -10) {
            WorkGroupManager.getInstance().showMessageDialog(ManagerAddActivity.this, getString(R.string.had_no_mange_right));
        } else if (status.getStatus() == -13) {
            adapter.removeMembers(list);
            WorkGroupManager.getInstance().showMessageDialog(ManagerAddActivity.this, getString(R.string.member_is_leave));
        }
    }

    @Override
    public void onItemChanged() {
        // Recounts from the adapter on every change instead of keeping a running counter, so the
        // number always matches the rows. Example: checking two members gives selectNum 2, the
        // label shows the count, and confirm goes to full alpha and enabled. Unchecking both
        // returns confirm to 0.3 alpha and disabled, and the label loses its number.
        int selectNum = 0;
        List<GroupMemberBean> users = adapter.getMembers();
        for (GroupMemberBean bean : users) {
            if (bean.isChecked()) {
                selectNum++;
            }
        }
        if (selectNum > 0) {
            selectedCountText.setText("已选择：" + selectNum);
            confirmButton.setAlpha(1f);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setAlpha(0.3f);
            confirmButton.setEnabled(false);
            selectedCountText.setText("已选择：");
        }

    }
}

/*
 * Lists the work groups for the stored WeChat user id with pull-to-refresh, and a tapped group
 * becomes the stored group id. Each onResume schedules a refresh 500 ms later. onRefresh uses
 * isLoading so only one request runs at a time. loadGroups clears the adapter, then sends the
 * request through WorkGroupViewModel2. The response clears isLoading and the spinner, then either
 * hands status -1 to login-failure handling or shows the returned groups.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel2;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponse;

/**
 * 切换工作组
 */

public class SwitchGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ContentClickListener<WorkGroupSync> {
    private AppCompatImageView backButton;

    private RecyclerView groupsRecyclerView;

    private WorkGroupAdapter groupAdapter;

    private List<WorkGroupSync> groups;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Set in onRefresh and cleared in both onSuccess and onError, so a pull during a request does
     * not start another one.
     */
    private boolean isLoading = false;

    private LinearLayout emptyView;

    private WorkGroupViewModel2 groupRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_group);
        backButton = findViewById(R.id.ivBack);
        groupsRecyclerView = findViewById(R.id.rvSwitchGroups);
        swipeLayout = findViewById(R.id.swipeLayout);
        emptyView = findViewById(R.id.emptyView);

        swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeLayout.setOnRefreshListener(this);

        /***************** requester 相关设置*****************/
        groupRequester = new WorkGroupViewModel2();

        /***************** requester 相关设置*****************/

        backButton.setOnClickListener(this::onBackClick);
        // The adapter receives this list, so both work on one list of groups.
        groups = new ArrayList<>();
        groupAdapter = new WorkGroupAdapter(this, groups);
        groupAdapter.setGroupClickListener(this);

        groupsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        groupsRecyclerView.setAdapter(groupAdapter);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to the screen reloads the
        // groups after 500 ms.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // The spinner turns on even when a load is already running; that running request stops it
        // when it finishes.
        swipeLayout.setRefreshing(true);
        if (!isLoading) {
            isLoading = true;
            loadGroups();
        }
    }

    private void loadGroups() {

        // 请求工作组
        groupAdapter.clearGroups();

        // The adapter is cleared before the reply arrives, so the list is empty while the request
        // is pending.
        groupRequester.requestGroups(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(groupRequester, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> response) {
                handleGroupsResponse(response);
            }

            @Override
            public void onError(Throwable t) {
                // Failure shows the empty view in place of the list.
                super.onError(t);
                isLoading = false;
                swipeLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                groupsRecyclerView.setVisibility(View.GONE);
            }

            public void handleGroupsResponse(BaseResponse<WorkGroupSyncList> response) {
                // 成功
                super.onSuccess(response);
                // The flag and spinner are reset before the status checks, so the early return for
                // -1 still leaves the screen ready to refresh again.
                isLoading = false;
                swipeLayout.setRefreshing(false);
                if (response != null && response.data != null) {
                    if (response.data.getStatus() == -1) {
                        WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), SwitchGroupActivity.this);
                        return;
                    }

                    // The views are switched only when at least one group comes back; an empty
                    // list leaves both views as they were.
                    if (response.data.getGroups() != null && response.data.getGroups().size() > 0) {
                        groupAdapter.addGroups(response.data.getGroups());
                        groupsRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }

            }

        });
    }

    @Override
    public void onContentClick(WorkGroupSync item) {
        // The previous id is logged before setGroupId overwrites it with the tapped group's id.
        DebugLog.logWithCaller("group_water", "===========" + PrefsStore.WorkGroupSettings.getGroupId());
        PrefsStore.WorkGroupSettings.setGroupId(item.getGroup_id());
    }
}

/*
 * Lists the group's managers, lets the user remove one after a confirmation, and opens
 * ManagerAddActivity to add more. The list is fetched in onResume, not onCreate, so it refreshes
 * on first show and on every return, including after adding managers; onActivityResult adds
 * nothing to that. handleManagerList replaces the adapter contents with the returned managers plus
 * one extra entry at the end. The adapter calls back through MemberActionListener, with onItemDel
 * for a removal and onItemAdd for an addition.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.manage.ManagerList;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagerSettingActivity extends BaseActivity implements MemberSettingAdapter.MemberActionListener {
    /**
     * Request code for ManagerAddActivity. Its result is not inspected, because onResume reloads
     * the list anyway.
     */
    public static final int MANGER_ADD = 102;
    private RecyclerView memberRecyclerView;
    private AppCompatImageView backButton;
    private MemberSettingAdapter adapter;
    private ManageRequester viewModel;
    private List<GroupMemberBean> memberList;
    /**
     * Holds this activity so that lambdas and anonymous dialog listeners, where this means the
     * listener, can pass it to the requester and dialogs.
     */
    private FragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_manager_setting);
        memberRecyclerView = findViewById(R.id.rvManagerSetting);
        backButton = findViewById(R.id.aivBack);
        backButton.setOnClickListener(this::onBackClick);
        viewModel = new ManageRequester(WorkGroupManager.getInstance().getUserId(),WorkGroupManager.getInstance().getGroupId());
        viewModel.getLoadingState().observe(this, loadingObserver);
        memberList = new ArrayList<>();
        // The cast holds because memberList was created as an ArrayList on the line above.
        adapter = new MemberSettingAdapter(this, (ArrayList<GroupMemberBean>) memberList);
        adapter.setListener(this);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        memberRecyclerView.setAdapter(adapter);
    }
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

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a manager added in ManagerAddActivity shows
        // up without handling its result.
        loadManagers();

    }

    @Override
    public void onItemDel(GroupMemberBean member) {
        EventReporter.reportSetManagerPageClick("deleteManager");
        // The string resource is a format pattern, and the member's nickname is substituted into
        // it.
        final String title = String.format(getString(R.string.cancel_manager_right), member.getNickname());
        CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                TextView textView = holder.getView(xhey.com.share.R.id.message);
                textView.setText(title);
                // This view is made visible and wired to close the dialog without sending any
                // request, so it acts as the cancel action.
                holder.getView(R.id.tv_has_uploaded_toast).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_has_uploaded_toast).setOnClickListener(v -> dialog.dismiss());
                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // The request goes out and the dialog is dismissed right after, without
                    // waiting. The callback below runs later and either updates the list or shows
                    // a message.
                    viewModel.removeManager(activity, member.getUser_id(), status -> {
                        if (status == null) {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                            dialog.dismiss();
                            return;
                        }

                        // Status 0 removes only that member from the adapter, without reloading.
                        // -3 or -9, -10 and -11 show their dialogs and keep the row, and other
                        // statuses do nothing.
                        if (status.getStatus() == 0) {
                            ToastUtils.showToastResId(R.string.del_manager_complete);
                            adapter.removeMember(member);
                            EventReporter.reportDeleteManagerSuc();
                        } else if (status.getStatus() == -3 || status.getStatus() == -9) {
                            WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                        } else if (status.getStatus() == -10) {
                            WorkGroupManager.getInstance().showMessageDialog(ManagerSettingActivity.this, getString(R.string.had_no_mange_right));
                        } else if (status.getStatus() == -11) {
                            WorkGroupManager.getInstance().showMessageDialog(ManagerSettingActivity.this, getString(R.string.had_no_right_master));
                        }
                    });

                    dialog.dismiss();
                });
            }
        });
    }

    @Override
    public void onItemAdd() {
        EventReporter.reportSetManagerPageClick("addManager");
        startActivityForResult(new Intent(this, ManagerAddActivity.class), MANGER_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadManagers() {
        viewModel.loadManagerList(this, this::handleManagerList);
    }

    /**
     * A null response shows the network error toast and keeps the current rows. Status 0 clears
     * the adapter before adding, so repeated onResume loads don't pile up. -3 or -9 opens the
     * quit-group dialog, and -10 only shows the no-right toast.
     */
    private void handleManagerList(ManagerList managerList) {
        if (managerList == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        if (managerList.getStatus() == 0) {
            adapter.clearMembers();
            List<GroupMemberBean> list = managerList.getAdmin_list();
            // Extra entry marked by an Integer.MIN_VALUE role, appended after the managers
            GroupMemberBean fakeMember = new GroupMemberBean();
            fakeMember.setGroup_role(Integer.MIN_VALUE);
            // The placeholder is appended to the list object returned by getAdmin_list, and then
            // the whole list goes to the adapter, so it always lands after the last manager. With
            // two managers the adapter receives three entries.
            list.add(fakeMember);
            adapter.addMembers(list);
        } else if (managerList.getStatus() == -3 || managerList.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(ManagerSettingActivity.this);
        } else if (managerList.getStatus() == -10) {
            ToastUtils.showToastResId(R.string.had_no_mange_right);
        }
    }
}

/*
 * Shows the members of the current group, with search, invite and member removal. onCreate
 * registers with EventBus, builds the list and requests the members. handleMemberList replaces the
 * adapter contents on success and handles the error statuses, and a RESULT_OK from search triggers
 * a reload. Removal goes through a confirm dialog and the requester; when the removed id is the
 * current user's, WorkGroupManager.logout runs and the screen finishes. In experience mode, invite
 * opens a guide instead, and a LoginSucceedEvent closes a screen that was entered in that mode.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.manage.MemberList;
import com.calvelin.xcamera.ui.search.GlobalSearchActivity;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberManageActivity extends BaseActivity implements MemberManageAdapter.OnMemberDelListener {
    private AppCompatImageView backButton;
    private AppCompatTextView inviteButton;
    private RecyclerView memberRecyclerView;
    private AppCompatImageView searchButton;
    private AppCompatTextView searchHintText;
    private ManageRequester viewModel;
    private MemberManageAdapter adapter;
    private ArrayList<GroupMemberBean> memberList;
    /**
     * Holds this activity for lambdas and anonymous dialog listeners, where this refers to the
     * listener rather than the activity.
     */
    private FragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_member_manage);
        // Must be registered before any LoginSucceedEvent can reach exitExperience. It is paired
        // with unregister in onDestroy so the bus stops holding the activity once it is gone.
        EventBus.getDefault().register(this);
        memberList = new ArrayList<>();
        backButton = findViewById(R.id.aivBack);
        memberRecyclerView = findViewById(R.id.rvMember);
        inviteButton = findViewById(R.id.atv_invite_work);
        searchButton = findViewById(R.id.aivSearch);
        searchHintText = findViewById(R.id.atvSearchHint);
        searchButton.setOnClickListener(this::onSearchClick);
        searchHintText.setText("搜索成员");
        backButton.setOnClickListener(this::onBackClick);
        inviteButton.setOnClickListener(this::onInviteClick);
        viewModel = new ManageRequester(WorkGroupManager.getInstance().getUserId(),WorkGroupManager.getInstance().getGroupId());
        viewModel.getLoadingState().observe(this, loadingObserver);
        adapter = new MemberManageAdapter(this, memberList);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        memberRecyclerView.setAdapter(adapter);
        adapter.setOnMemberDelListener(this);
        loadMembers();
    }

    private void onSearchClick(View view) {
        // Same shared static list as the manager screen. Search is launched with the member
        // request code; nothing is read back from it here.
        GlobalSearchActivity.Companion.getAllMembers().clear();
        GlobalSearchActivity.Companion.getAllMembers().addAll(memberList);
        Bundle bundle = new Bundle();
        bundle.putString("source", "memberList");
        GlobalSearchActivity.Companion.launch(this, bundle, GlobalSearchActivity.MEMBER_REQUEST_CODE);
        EventReporter.reportManagerMemberClick("searchMember");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * Drives the loading spinner: null hides it and logs an error, true hides the soft keyboard
     * and shows it, and false hides it.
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

    private void onInviteClick(View view) {
        // Experience mode opens a guide with request code 1301, and its result goes to
        // ExperienceViewUtil.onGuideResult in onActivityResult. Only the normal path reports the
        // click event.
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(this, 1301);
        } else {
            EventReporter.reportManagerMemberClick("addMember");
            // Opens the invite entry for the group id held by WorkGroupManager.
            InviteNavigator.openInviteEntry(this, WorkGroupManager.getInstance().getGroupId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Shared by onCreate and the search result path. handleMemberList clears the adapter before
     * adding, so repeated calls replace the rows instead of adding to them.
     */
    private void loadMembers() {
        viewModel.loadMemberList(this, this::handleMemberList,true,false,false);
    }

    /**
     * A null response shows the network error toast and keeps the existing rows. Status 0 also
     * needs a non-null user list, or nothing happens. -10 sets RESULT_OK with the _has_no_right
     * flag before showing the not-in-group dialog, so the caller gets the flag when this screen
     * finishes. -11 shows the no-right-master message.
     */
    private void handleMemberList(MemberList memberList) {
        if (memberList == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }

        if (memberList.getStatus() == 0 && memberList.getUser_list() != null) {
            adapter.clearMembers();
            adapter.addMembers(memberList.getUser_list());
        } else if (memberList.getStatus() == -3 || memberList.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(activity);
        } else if (memberList.getStatus() == -10) {
            Intent data = new Intent();
            data.putExtra("_has_no_right", true);
            setResult(RESULT_OK, data);

            WorkGroupManager.getInstance().showNotInGroupDialog(activity,getString(R.string.had_no_mange_right));
        } else if (memberList.getStatus() == -11) {
            WorkGroupManager.getInstance().showMessageDialog(activity, getString(R.string.had_no_right_master));
        }
    }

    @Override
    public void onMemberDel(final GroupMemberBean member) {
        // The string resource is a format pattern that takes the member's nickname.
        final String title = String.format(getString(R.string.confirm_remove_member), member.getNickname());
        EventReporter.reportManagerMemberClick("deleteMember");
        CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                TextView textView = holder.getView(xhey.com.share.R.id.message);
                textView.setText(title);
                holder.getView(R.id.tv_has_uploaded_toast).setVisibility(View.VISIBLE);
                // This extra view is shown and only dismisses the dialog, so it serves as cancel.
                holder.getView(R.id.tv_has_uploaded_toast).setOnClickListener(v -> dialog.dismiss());
                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // Confirm sends removeMember and dismisses the dialog at once, and the
                    // callback handles the answer when it arrives.
                    viewModel.removeMember(activity, member.getUser_id(), status -> {
                        if (status == null) {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                            dialog.dismiss();
                            return;
                        }

                        if (status.getStatus() == 0) {
                            ToastUtils.showToastResId(R.string.del_manager_complete);
                            // Only the removed row leaves the adapter, and no reload is made.
                            adapter.removeMember(member);
                            EventReporter.reportDeleteMemberSuc();

                            // If the removed id equals the signed-in user's id,
                            // WorkGroupManager.logout runs and the screen closes.
                            if (TextUtils.equals(WorkGroupManager.getInstance().getUserId(), member.getUser_id())) {
                                WorkGroupManager.getInstance().logout();
                                finish();
                            }

                        } else if (status.getStatus() == -3 || status.getStatus() == -9) {
                            WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                        } else if (status.getStatus() == -10) {
                            // Same flag as in handleMemberList: the caller receives _has_no_right
                            // when this screen finishes.
                            Intent data = new Intent();
                            data.putExtra("_has_no_right", true);
                            setResult(RESULT_OK, data);

                            WorkGroupManager.getInstance().showNotInGroupDialog(MemberManageActivity.this,getString(R.string.had_no_mange_right));
                        } else if (status.getStatus() == -11) {
                            WorkGroupManager.getInstance().showMessageDialog(MemberManageActivity.this, getString(R.string.had_no_right_master));
                        }
                    });

                    dialog.dismiss();
                });
            }
        });
    }

    /**
     * Delivered on the main thread. Only a screen opened in experience mode, as flagged by
     * isExperienceEnter, closes when a login succeeds; otherwise the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitExperience(LoginSucceedEvent loginSucceedEvent) {
        if (isExperienceEnter) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request MEMBER_REQUEST_CODE with RESULT_OK. The null check skips the reload if the
        // adapter was never built.
        if (resultCode == RESULT_OK && requestCode == GlobalSearchActivity.MEMBER_REQUEST_CODE) {
            if (adapter != null) {
                loadMembers();
            }
        }
        // Called for every result, not only request 1301, so the experience guide helper sees each
        // one.
        ExperienceViewUtil.onGuideResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

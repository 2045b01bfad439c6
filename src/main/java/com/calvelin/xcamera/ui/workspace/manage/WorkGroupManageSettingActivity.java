/*
 * Hosts the work group management screen and picks which fragment fills its container, based on
 * the user's group role. Without a group id in the intent, the role comes from the MANGE_ROLE
 * extra and the current WorkGroupManager group is used. With a group id, the role is fetched
 * through WorkInfoModel, and onGroupRoleLoaded saves it and the group id to PrefsStore before
 * choosing. The back button and system back both set result code 201, and EventBus registration
 * lasts from onCreate to onDestroy.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkInfoModel;
import com.calvelin.xcamera.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作组管理的设置页面
 */
public class WorkGroupManageSettingActivity extends BaseActivity {
    /**
     * Intent extra key for the role, used when no group id is passed; if the extra is absent, the
     * role is 0.
     */
    public static final String MANGE_ROLE = "_mange_role";

    private AppCompatImageView backButton;
    private int groupRole = 0;
    private BaseFragment roleFragment;

    private WorkInfoModel groupViewModel;

    private String groupId;
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            if (isLoading == null) {
                WorkGroupManageSettingActivity.this.dismissLoading();
                com.orhanobut.logger.Logger.t(this.getClass().getSimpleName()).e("isLoading == null");
                return;
            }
            if (isLoading) {
                hideKeyboard();
                WorkGroupManageSettingActivity.this.showLoading();
            } else {
                WorkGroupManageSettingActivity.this.dismissLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_grou_manage);
        // Pairs with the unregister in onDestroy; without this registration, the LoginSucceedEvent
        // subscriber would never be called.
        EventBus.getDefault().register(this);
        if (getIntent() != null && "syncRawPicture".equals(getIntent().getStringExtra("enterFrom"))) {
            ((TextView) findViewById(R.id.title)).setText(R.string.sync_raw_pic);
        }
        backButton = findViewById(R.id.back_button);
        groupId = getIntent().getStringExtra("_check_group_id");
        if(TextUtils.isEmpty(groupId)){
            groupRole = getIntent().getIntExtra(MANGE_ROLE, 0);
            // This path tests role == 0, so any nonzero value, for example 3, opens
            // WorkGroupManageFragment. onGroupRoleLoaded instead tests for an empty role name,
            // which sends role 3 to ManagerListFragment.
            if(groupRole == 0){
                roleFragment = ManagerListFragment.newInstance(groupRole);
            }else{
                roleFragment = WorkGroupManageFragment.newInstance(groupRole,WorkGroupManager.getInstance().getGroupId());
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_edit, roleFragment)
                    .commit();
        }else{
            groupViewModel = new WorkInfoModel(PrefsStore.WorkGroupSettings.getWechatUserId(), groupId);
            groupViewModel.fetchGroupRole(this, this::onGroupRoleLoaded);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches onBackPressed, so the caller gets 201 whichever way the user leaves.
                setResult(201);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void onGroupRoleLoaded(GroupRole groupRoleModel) {
        if (groupRoleModel != null) {
            groupRole =  groupRoleModel.getGroup_role();
            // The role and group id are stored and the account is refreshed before the finishing
            // check below, so they are saved even if no fragment is shown.
            PrefsStore.WorkGroupSettings.setGroupRole(groupRoleModel.getGroup_role());
            PrefsStore.WorkGroupSettings.setGroupId(groupId);
            WorkGroupManager.getInstance().refreshAccountInfo();
            if(TextUtils.isEmpty(GroupRoleUtils.getRoleName(groupRoleModel.getGroup_role()))){
                roleFragment = ManagerListFragment.newInstance(groupRole);
            }else{
                roleFragment = WorkGroupManageFragment.newInstance(groupRole,groupId);
            }
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A late callback on a finishing or destroyed activity returns here instead of
            // committing, since committing into a destroyed activity's FragmentManager can throw
            // IllegalStateException.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            transaction.replace(R.id.container_edit, roleFragment).commit();
        } else {
            // A null role result only shows a network error toast, and the container stays empty.
            ToastUtils.showToastResId(R.string.net_work_data_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        setResult(201);
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitExperience(LoginSucceedEvent loginSucceedEvent) {
        // isExperienceEnter is inherited; when it is false, the login event leaves this screen
        // open.
        if (isExperienceEnter) {
            this.finish();
        }
    }
}

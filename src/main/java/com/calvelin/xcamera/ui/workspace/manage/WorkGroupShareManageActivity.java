/*
 * Lets the user choose who may share pictures: all members (permission 0) or managers only
 * (permission 1). onCreate hides both check icons and queries the current permission through
 * ManageRequester, whose loading state drives the progress overlay, and the reply shows exactly
 * one icon. A tap on the unselected option sends the new permission, right away for all members
 * and after a confirm dialog for managers only. The result callback moves the icon only when the
 * server status is 0; statuses -3, -9 and -10 open WorkGroupManager dialogs, and any other status
 * changes nothing.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.ToastUtils;

public class WorkGroupShareManageActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatImageView backButton,memberChecked,managerChecked;
    private LinearLayout memberCheckLayout,managerCheckLayout;
    private ManageRequester shareViewModel;
    /**
     * Holds this activity for use inside the dialog's anonymous listener, where this refers to the
     * listener instead.
     */
    private FragmentActivity fragmentActivity;

    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            // A null loading value is treated as not loading, and it is logged.
            if (isLoading == null) {
                WorkGroupShareManageActivity.this.dismissLoading();
                com.orhanobut.logger.Logger.t(this.getClass().getSimpleName()).e("isLoading == null");
                return;
            }
            if (isLoading) {
                hideKeyboard();
                WorkGroupShareManageActivity.this.showLoading();
            } else {
                WorkGroupShareManageActivity.this.dismissLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workgroup_share_manage);
        fragmentActivity=this;
        backButton = findViewById(R.id.back_button);
        memberCheckLayout = findViewById(R.id.llMemberCheck);
        managerCheckLayout = findViewById(R.id.llManagerCheck);
        managerChecked = findViewById(R.id.aivManagerChecked);
        memberChecked = findViewById(R.id.aivMemberChecked);
        // Both icons start hidden so that no option looks selected until the query answers.
        memberChecked.setVisibility(View.INVISIBLE);
        managerChecked.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this::onBackClicked);
        // The requester is built once, with the user and group id that WorkGroupManager reports at
        // creation.
        shareViewModel=new ManageRequester(WorkGroupManager.getInstance().getUserId(),WorkGroupManager.getInstance().getGroupId());
        shareViewModel.getLoadingState().observe(this,loadingObserver);
        managerCheckLayout.setOnClickListener(this);
        memberCheckLayout.setOnClickListener(this);
        shareViewModel.querySharePermission(this, this::onStatusLoaded);
    }

    private void onBackClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onStatusLoaded(Status status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        if (status.getStatus() == 0) {
            // Permission 0 selects all members; any other value, for example 1, selects managers
            // only.
            if (status.getSharePermission() == 0) {
                memberChecked.setVisibility(View.VISIBLE);
                managerChecked.setVisibility(View.INVISIBLE);
            } else {
                memberChecked.setVisibility(View.INVISIBLE);
                managerChecked.setVisibility(View.VISIBLE);
            }
        } else if (status.getStatus() == -3) {
            WorkGroupManager.getInstance().showQuitGroupDialog(this);
        } else if (status.getStatus() == -9) {
            WorkGroupManager.getInstance().showSignErrorDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llManagerCheck:{
                // Tapping the option that is already selected only reaches the click tracking
                // below.
                if(managerChecked.getVisibility() != View.VISIBLE){
                    // The event is logged before the dialog appears, so it is recorded even when
                    // the user cancels.
                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_share_permission_page_clcik", new JsonHelper.JsonBuilder().put("clickItem", "onlyManager").getJson());
                    CommonDialogs.showConfirmDialog( this, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView contentView = holder.getView(xhey.com.share.R.id.message);
                            contentView.setText(getString(R.string.except_manager_to_share_picture));
                            holder.getView(R.id.cancel).setVisibility(View.VISIBLE);

                            holder.getView(R.id.cancel).setOnClickListener(cancelView -> dialog.dismiss());
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(confirmView -> {

                                // fragmentActivity is used because this, inside the listener, is
                                // not the activity. The dialog is dismissed right after sending,
                                // without waiting for the reply.
                                shareViewModel.setSharePermission(fragmentActivity,1, status -> {
                                    if (status == null) {
                                        ToastUtils.showToastResId(R.string.net_work_data_error);
                                        return;
                                    }
                                    // The icons move only after the server confirms with status 0,
                                    // so a failed change keeps the old selection.
                                    if (status.getStatus() == 0) {
                                        memberChecked.setVisibility(View.INVISIBLE);
                                        managerChecked.setVisibility(View.VISIBLE);
                                    } else if (status.getStatus() == -3 || status.getStatus() == -9) {
                                        WorkGroupManager.getInstance().showQuitGroupDialog(fragmentActivity);
                                    } else if (status.getStatus() == -10) {
                                        WorkGroupManager.getInstance().showNotInGroupDialog(fragmentActivity, getString(R.string.had_no_mange_right));
                                    }
                                });
                                dialog.dismiss();
                            });
                        }
                    });
                }
                break;
            }

            case R.id.llMemberCheck:{
                if(memberChecked.getVisibility() != View.VISIBLE){
                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_share_permission_page_clcik", new JsonHelper.JsonBuilder().put("clickItem", "allMemember").getJson());
                    // All members needs no confirmation, so the request goes out at once.
                    shareViewModel.setSharePermission(this,0,this::onPermissionResult);
                }
                break;
            }
        }
        // Every click is tracked here, whether or not it sent a request.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Mirrors the managers-only callback, for permission 0. Status 0 shows the member icon, -3 or
     * -9 opens the quit dialog, and -10 opens the no-right dialog with had_no_mange_right; other
     * statuses change nothing.
     */
    private void onPermissionResult(Status status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        if (status.getStatus() == 0) {
            memberChecked.setVisibility(View.VISIBLE);
            managerChecked.setVisibility(View.INVISIBLE);
        } else if (status.getStatus() == -3 || status.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(this);
        } else if (status.getStatus() == -10) {
            WorkGroupManager.getInstance().showNotInGroupDialog(this, getString(R.string.had_no_mange_right));
        }
    }
}

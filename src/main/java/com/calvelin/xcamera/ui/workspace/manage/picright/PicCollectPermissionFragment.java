/*
 * Presents two exclusive options, member and manager, for the group's photo-collect permission,
 * each marked by a check icon. The queried Status sets the marks: favoritePermission 1 marks the
 * member row, and any other value marks the manager row. A tap on an unmarked row sends 1 for
 * member or 2 for manager, and the marks move only when the returned status is 0. Statuses -3 and
 * -9 open the quit-group dialog. For set requests, -10 opens the not-in-group dialog with the
 * no-manage-right message.
 */
package com.calvelin.xcamera.ui.workspace.manage.picright;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.manage.ManageRequester;
import com.calvelin.xcamera.util.ToastUtils;

/**
 * File Description: fragment_pic_collect_permissions
 */
public class PicCollectPermissionFragment extends BaseFragment implements View.OnClickListener
{
    private AppCompatImageView memberCheckedIcon;
    private AppCompatImageView managerCheckedIcon;

    private ManageRequester workspaceManager;
    private FragmentActivity activity;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        return inflater.inflate(R.layout.fragment_pic_collect_permissions, (ViewGroup) null);
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // The rows stay local because only their click listeners are needed after setup.
        LinearLayout memberCheckLayout = view.findViewById(R.id.llMemberCheck);
        LinearLayout managerCheckLayout = view.findViewById(R.id.llManagerCheck);
        managerCheckedIcon = view.findViewById(R.id.aivManagerChecked);
        memberCheckedIcon = view.findViewById(R.id.aivMemberChecked);
        // Both icons start hidden; the query result, or a successful set, is what marks a row.
        memberCheckedIcon.setVisibility(View.INVISIBLE);
        managerCheckedIcon.setVisibility(View.INVISIBLE);
        workspaceManager = new ManageRequester(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId());
        workspaceManager.getLoadingState().observe(getViewLifecycleOwner(), loadingObserver);

        managerCheckLayout.setOnClickListener(this);
        memberCheckLayout.setOnClickListener(this);
        // This callback receives a Status directly rather than a BaseResponse, so the fragment
        // checks the status codes itself instead of calling NetworkStatusUtil.
        workspaceManager.queryCollectPhotoPermissions(activity, (status)-> onPermissionLoaded(status));
    }

    /**
     * A null status shows a toast. A status other than 0, -3 or -9 is ignored and leaves both
     * icons hidden, so both rows stay tappable.
     */
    private void onPermissionLoaded(Status status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else if (status.getStatus() == 0) {
            // 1 marks members; every other value, including 2 as sent by the manager tap, marks
            // the manager row.
            if (status.getFavoritePermission() == 1) {
                memberCheckedIcon.setVisibility(View.VISIBLE);
                managerCheckedIcon.setVisibility(View.INVISIBLE);
            } else {
                memberCheckedIcon.setVisibility(View.INVISIBLE);
                managerCheckedIcon.setVisibility(View.VISIBLE);
            }
        } else if (status.getStatus() == -3 || status.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(activity);
        }
    }

    @Override
    public void onClick( View v ) {
        switch(v.getId()){
            case R.id.llManagerCheck:
                // The guard on icon visibility means a tap on the row that is already marked sends
                // nothing.
                if (managerCheckedIcon.getVisibility() != View.VISIBLE) {
                    // 2 here is read back as the manager row because the query treats any value
                    // other than 1 that way.
                    workspaceManager.setCollectPhotoPermissions(activity, 2,  (status)-> onManagerSetResult(status));
                }
                break;
            case R.id.llMemberCheck:
                if (memberCheckedIcon.getVisibility() != View.VISIBLE) {
                    workspaceManager.setCollectPhotoPermissions(activity, 1, (status)-> onMemberSetResult(status));
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike the query, set results also handle -10. Other nonzero statuses leave the marks as
     * they were.
     */
    private void onMemberSetResult( Status status ) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            if (status.getStatus() == 0) {
                memberCheckedIcon.setVisibility(View.VISIBLE);
                managerCheckedIcon.setVisibility(View.INVISIBLE);
            } else if (status.getStatus() == -3 || status.getStatus() == -9) {
                WorkGroupManager.getInstance().showQuitGroupDialog(activity);
            } else if (status.getStatus() == -10) {
                WorkGroupManager.getInstance().showNotInGroupDialog(activity, this.getString(R.string.had_no_mange_right));
            }
        }
    }

    /**
     * Mirrors onMemberSetResult with the icons swapped.
     */
    private void onManagerSetResult( Status status ) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            if (status.getStatus() == 0) {
                memberCheckedIcon.setVisibility(View.INVISIBLE);
                managerCheckedIcon.setVisibility(View.VISIBLE);
            } else if (status.getStatus() == -3 || status.getStatus() == -9) {
                WorkGroupManager.getInstance().showQuitGroupDialog(activity);
            } else if (status.getStatus() == -10) {
                WorkGroupManager.getInstance().showNotInGroupDialog(activity, this.getString(R.string.had_no_mange_right));
            }
        }

    }

    /**
     * The inner class calls the fragment's loading methods through the qualified this. A null
     * value is treated like false and logged.
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            this.handleLoading(isLoading);
        }

        private void handleLoading(Boolean isLoading) {
            if (isLoading == null) {
                PicCollectPermissionFragment.this.hideLoading();
                Logger.t(this.getClass().getSimpleName()).e("isLoading == null");
            } else if (isLoading) {
                PicCollectPermissionFragment.this.hideKeyboard();
                PicCollectPermissionFragment.this.showLoading();
            } else {
                PicCollectPermissionFragment.this.hideLoading();
            }

        }
    };
}

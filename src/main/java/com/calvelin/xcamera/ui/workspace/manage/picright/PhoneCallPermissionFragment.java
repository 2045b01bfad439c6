/*
 * Presents two exclusive options for who may view members' phone numbers, all members or managers
 * only, each marked by a check icon. Both icons start hidden until the permission query marks one
 * of them. A tap on the unmarked option sends setPhoneViewPermission with 0 for members or 1 for
 * managers. The icons move only after a response with no error and status 0. Icon visibility is
 * the only record of the current choice, so both the click guard and the result handlers depend on
 * it, while the requester's loading state drives the progress indicator.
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
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.manage.ManageRequester;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.ServiceException;

/**
 * Lets managers choose who may view members' phone numbers.
 */
public class PhoneCallPermissionFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout memberCheckLayout;
    private LinearLayout managerCheckLayout;
    private AppCompatImageView memberCheckedIcon;
    private AppCompatImageView managerCheckedIcon;

    private ManageRequester workspaceManager;
    private FragmentActivity activity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A null parent means the root's layout_ attributes are not applied from any container.
        return inflater.inflate(R.layout.fragment_phone_call_permissions, null);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        memberCheckLayout = view.findViewById(R.id.llMemberCheck);
        managerCheckLayout = view.findViewById(R.id.llManagerCheck);
        managerCheckedIcon = view.findViewById(R.id.aivManagerChecked);
        memberCheckedIcon = view.findViewById(R.id.aivMemberChecked);
        // Neither option shows as chosen before the server answers. If the query fails, both icons
        // stay hidden and both rows accept taps.
        memberCheckedIcon.setVisibility(View.INVISIBLE);
        managerCheckedIcon.setVisibility(View.INVISIBLE);
        workspaceManager = new ManageRequester(WorkGroupManager.getInstance().getUserId(),
                WorkGroupManager.getInstance().getGroupId());

        // The fragment view is the lifecycle owner of this observer, not the activity.
        workspaceManager.getLoadingState().observe(getViewLifecycleOwner(), loadingObserver);
        // The method reference has the same effect as passing this, since both end in onClick.
        managerCheckLayout.setOnClickListener(this::onClick);
        memberCheckLayout.setOnClickListener(this::onClick);
        // The response arrives in onPermissionLoaded, which sets the initial marks.
        workspaceManager.getPhoneViewPermission(activity, (BaseResponse<Status> response)-> onPermissionLoaded(response));
    }

    private void onPermissionLoaded(BaseResponse<Status> response) {
        if (response == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            ServiceException error = NetworkStatusUtil.errorResponse(activity, response);
            // The icons change only when there is no error, the data is present and the status is
            // 0; otherwise both keep their current visibility.
            if (error == null && response.data != null && response.data.getStatus() == 0) {
                int permission = response.data.getPhoneViewPermission();
                // 0 marks all members, and any other value marks managers only; for example, 1 or
                // 2 both mark the manager row.
                if (permission == 0) {
                    memberCheckedIcon.setVisibility(View.VISIBLE);
                    managerCheckedIcon.setVisibility(View.INVISIBLE);
                } else {
                    memberCheckedIcon.setVisibility(View.INVISIBLE);
                    managerCheckedIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMemberCheck: {
                // Tapping the option that is already marked sends nothing, though the click is
                // still tracked at the end.
                if (memberCheckedIcon.getVisibility() != View.VISIBLE) {
                    Logger.instance.logEvent("workgroup_check_phonenumber_page_click", (new JsonHelper.JsonBuilder()).put("clickItem", "allMemember").getJson());
                    // 0 matches the value that onPermissionLoaded reads as all members.
                    workspaceManager.setPhoneViewPermission(activity, 0, (Consumer<BaseResponse<Status>>) (response)-> onMemberSetResult(response));
                }
                break;
            }
            case R.id.llManagerCheck: {
                if (managerCheckedIcon.getVisibility() != View.VISIBLE) {
                    Logger.instance.logEvent("workgroup_check_phonenumber_page_click", (new JsonHelper.JsonBuilder()).put("clickItem", "onlyManager").getJson());
                    // 1 is one of the values onPermissionLoaded reads as managers only.
                    workspaceManager.setPhoneViewPermission(activity, 1, (Consumer<BaseResponse<Status>>) (response)-> onManagerSetResult(response));
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Until a response passes the same checks as the query, the old marks stay, so a failed
     * request leaves the previous choice shown.
     */
    private void onMemberSetResult(BaseResponse<Status> response) {
        if (response == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            ServiceException error = com.calvelin.xcamera.network.service.NetworkStatusUtil.errorResponse(activity, response);
            if (error == null && response.data != null && response.data.getStatus() == 0) {
                memberCheckedIcon.setVisibility(View.VISIBLE);
                managerCheckedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Mirrors onMemberSetResult with the icons swapped.
     */
    private void onManagerSetResult(BaseResponse<Status> response) {
        if (response == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            ServiceException error = NetworkStatusUtil.errorResponse(activity, response);
            if (error == null && response.data != null && response.data.getStatus() == 0) {
                memberCheckedIcon.setVisibility(View.INVISIBLE);
                managerCheckedIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null value is treated like false and logged; true hides the keyboard, then shows the
     * loading indicator.
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            handleLoading(isLoading);
        }

        private void handleLoading(Boolean isLoading) {
            if (isLoading == null) {
                hideLoading();
                com.orhanobut.logger.Logger.t(this.getClass().getSimpleName()).e("isLoading == null");
            } else if (isLoading) {
                hideKeyboard();
                showLoading();
            } else {
                hideLoading();
            }
        }
    };
}

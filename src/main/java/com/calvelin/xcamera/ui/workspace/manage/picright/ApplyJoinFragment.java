/*
 * Shows a single switch that turns the workgroup's apply-to-join requirement on or off and keeps
 * it in step with the server. When the view is created, the fragment builds a ManageRequester for
 * the current user and group and links the requester's loading state to the progress indicator. It
 * then queries the current setting to set the switch. A touch on the switch raises a flag so that
 * only the next checked change counts as a user action and sends an update request; turning the
 * switch on asks for confirmation the first time. Each update result either confirms the requested
 * state in both the switch and the application model's captureSemaphore, or restores the state
 * recorded at touch time.
 */
package com.calvelin.xcamera.ui.workspace.manage.picright;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.manage.ManageRequester;
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.ServiceException;

/**
 * File Description: fragment_apply_join
 */
public class ApplyJoinFragment extends BaseFragment
{
    /**
     * Created in onViewCreated with the user and group ids read at that moment; every query and
     * update in this fragment goes through it.
     */
    private ManageRequester workspaceManager;

    private SwitchCompat   joinSwitch;
    private FragmentActivity activity;

    /**
     * Set by onSwitchTouch and cleared by the next onSwitchChanged. Because of this flag,
     * setChecked calls made from server results and rollbacks do not send another update request.
     */
    private boolean userToggled            = false;
    /**
     * The switch state captured just before the user's touch. rollBackSwitch restores it when an
     * update fails or the user cancels. It is false until the first touch.
     */
    private boolean switchCheckedBeforeToggle = false;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_apply_join, (ViewGroup) null);
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        joinSwitch = view.findViewById(R.id.switchJoin);
        workspaceManager = new ManageRequester(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId());
        // The view lifecycle is the owner, so this observer is removed when this fragment's view
        // is destroyed.
        workspaceManager.getLoadingState().observe(getViewLifecycleOwner(), loadingObserver);

        // The touch listener runs before the toggle it causes, so the flag is already set when the
        // checked change arrives.
        joinSwitch.setOnTouchListener((v,e)->onSwitchTouch(v,e));
        joinSwitch.setOnCheckedChangeListener((b,c)->onSwitchChanged(b,c));
        // The result goes to onSettingLoaded, whose setChecked runs with userToggled normally
        // false, so it only updates the display.
        workspaceManager.queryGroupJoinPermission(activity, (Consumer<BaseResponse<Status>>) this::onSettingLoaded);
    }

    /**
     * Marks the next checked change as coming from the user.
     */
    private boolean onSwitchTouch( View view, MotionEvent motionEvent ) {
        switchCheckedBeforeToggle = joinSwitch.isChecked();
        userToggled = true;
        // Returning false leaves the event unconsumed, so the switch still performs its own
        // toggle.
        return false;
    }

    private void onSwitchChanged( CompoundButton compoundButton, boolean checked ) {
        // Programmatic changes skip this block and reach only the tracking call at the end.
        if (userToggled) {
            userToggled = false;
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_applyjoin_page_click_on_off",
                    (new JsonHelper.JsonBuilder()).put("groupID", WorkGroupManager.getInstance().getGroupId()).put("syncState", checked).getJson());
            if (checked) {
                // The preference defaults to true and is cleared before the dialog opens. The
                // confirmation therefore appears only on the first turn-on, even if that first
                // dialog is cancelled.
                if (PrefsStore.getBooleanByKeyOrDefault(R.string.apply_join_right, true)) {
                    PrefsStore.setBooleanByKey(R.string.apply_join_right, false);
                    DialogUtil.showConfirmDialog(activity, this.getString(R.string.apply_join_right_open_tip), "", this.getString(R.string.cancel), this.getString(R.string.open), (confirmed)-> onOpenConfirmed(confirmed));
                } else {
                    this.updateApplyJoin(true);
                }
            } else {
                updateApplyJoin(false);
            }
        }
        // Runs for every checked change, including programmatic ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    private void onOpenConfirmed(Boolean confirmed){
        if(confirmed){
            ServiceLocator.getInstance(LogService.class).logEvent("confirm_open_applyjoin", (new JsonHelper.JsonBuilder()).put("groupID", WorkGroupManager.getInstance().getGroupId()).put("clickItem", "open").getJson());
            updateApplyJoin(true);
        }else {
            ServiceLocator.getInstance(LogService.class).logEvent("confirm_open_applyjoin", (new JsonHelper.JsonBuilder()).put("groupID", WorkGroupManager.getInstance().getGroupId()).put("clickItem", "cancel").getJson());
            // The switch already shows on, so cancelling puts it back to its pre-touch state.
            rollBackSwitch();
        }
    }


    /**
     * A null response only shows a toast. A non-null error is left to errorResponse, and null data
     * leaves the switch unchanged.
     */
    private void onSettingLoaded( BaseResponse<Status> response ) {
        if (response == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            ServiceException error = NetworkStatusUtil.errorResponse(activity, response);
            if (error == null) {
                if (response.data == null){
                    return;
                }
                int status = response.data.getStatus();
                // Only status 0 changes the switch; for any other value the switch keeps its
                // layout default.
                if (status == 0) {
                    if (response.data.getNeedApply()){
                        joinSwitch.setChecked(true);
                    }else{
                        joinSwitch.setChecked(false);
                    }
                }
            }
        }
    }

    private void updateApplyJoin(boolean checked){
        // The lambda captures checked so the result handler knows which state was requested.
        workspaceManager.updateGroupJoinPermission(activity, checked, (Consumer<BaseResponse<Status>>) (response)-> onUpdateApplyJoinResult(checked, response));
    }

    private void onUpdateApplyJoinResult( boolean requestState, BaseResponse<Status> response ) {
        if (response == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            rollBackSwitch();
        } else {
            // The value -2004 is passed here and also tested below as error.errorCode to choose
            // its own dialog; any other non-null error rolls the switch back.
            ServiceException error = NetworkStatusUtil.errorExceptResponse(activity, response, false, -2004);
            if (error == null) {
                if (response.data != null && response.data.getStatus() == 0) {
                    // Setting the requested state again is harmless because userToggled is false
                    // here, so no second request is sent.
                    joinSwitch.setChecked(requestState);
                    // Mirrors the confirmed state into the application model so other code reading
                    // captureSemaphore sees it.
                    TodayApplication.getApplicationModel().captureSemaphore.setValue(requestState);
                } else {
                    rollBackSwitch();
                }
            } else if (error.errorCode == -2004) {
                // The two-button choice goes to onCloseChoice. Other error codes roll the switch
                // back.
                DialogUtil.showConfirmDialog(activity, "还有未处理的申请", "需将未处理的申请处理完才可关闭", getString(R.string.cancel), "去处理", (goHandle) -> onCloseChoice(goHandle));
            } else {
                rollBackSwitch();
            }
        }
    }

    private void onCloseChoice( Boolean quit) {
        // The close did not go through, so the switch returns to on for either choice before the
        // event is logged. Choosing to handle the applications opens the invite-join screen with
        // the group id and the apply_num store key.
        rollBackSwitch();
        if (quit) {
            ServiceLocator.getInstance(LogService.class).logEvent("confirm_close_applyjoin", (new JsonHelper.JsonBuilder()).put("groupID", WorkGroupManager.getInstance().getGroupId()).put("clickItem", "goHandle").getJson());
            InviteNavigator.openInviteJoin(getActivity(), WorkGroupManager.getInstance().getGroupId(), StoreKey.valueOf("apply_num", ProcessLifecycleOwner.get()));
        } else {
            ServiceLocator.getInstance(LogService.class).logEvent("confirm_close_applyjoin", (new JsonHelper.JsonBuilder()).put("groupID", WorkGroupManager.getInstance().getGroupId()).put("clickItem", "cancel").getJson());
        }

    }

    private void rollBackSwitch() {
        // captureSemaphore is reset too, so it never disagrees with the restored switch.
        joinSwitch.setChecked(switchCheckedBeforeToggle);
        TodayApplication.getApplicationModel().captureSemaphore.setValue(switchCheckedBeforeToggle);
    }

    /**
     * Bound to the view lifecycle in onViewCreated. A null value is handled like false and also
     * logged; true hides the keyboard before the loading indicator appears.
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            handleLoading(isLoading);
        }
        private void handleLoading(Boolean isLoading) {
            if (isLoading == null) {
                hideLoading();
                Logger.t(this.getClass().getSimpleName()).e("isLoading == null");
            } else if (isLoading) {
                hideKeyboard();
                showLoading();
            } else {
                hideLoading();
            }
        }
    };

}

/*
 * Shows a bottom sheet listing the user's work groups and their sync flags, loaded through
 * WorkGroupViewModel2 on every resume and on each tap of the refresh view. Each successful
 * non-empty load is stored in PrefsStore, pushed to the view model's LiveData and reduced to a
 * signature string. On dismiss, a host activity that implements WorkGroupSyncListener is told
 * whether the current list's signature differs from that one. In experience mode the header and an
 * injected bottom guide start the phone login flow instead of opening sync settings. Tapping a
 * group stores it as the current group and opens WorkGroupActivity for it.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.services.RouterService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WorkGroupDialogBinding;
import com.calvelin.xcamera.data.model.bean.login.ExperienceEnter;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.manage.SyncSettingActivity;
import com.calvelin.xcamera.ui.workspace.share2.HdGroupNavigator;
import com.calvelin.xcamera.util.DrawableTextHelper;
import com.calvelin.xcamera.util.layout.BottomViewInjector;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import xhey.com.network.model.BaseResponse;

public class WorkGroupSheetFragment extends BaseDialogFragment<WorkGroupDialogBinding, WorkGroupViewModel2> {
    /**
     * Picks the title text: 3 selects the picture-and-video title and any other value the picture
     * title; it also decides height_pic_flag when sync settings are opened.
     */
    public int mode;
    /**
     * Filled by the show listener once the dialog has been shown, and null before that.
     */
    private BottomSheetBehavior behavior;
    private WorkGroupAdapter adapter;
    /**
     * Signature of the list from the last successful non-empty load; it stays null until one
     * arrives.
     */
    private String lastSyncSignature;
    /**
     * Root of the injected login guide, set only in experience mode; loadWorkGroups hides it once
     * experience mode has ended.
     */
    private ViewGroup loginGuideView;
    /**
     * Experience mode as it was when the view was created; loadWorkGroups compares the live value
     * against it to detect a switch.
     */
    private boolean experienceMode = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().setOnShowListener(dialog -> {
            if (dialog != null) {
                // The cast assumes the shown dialog is a BottomSheetDialog; the behavior is taken
                // from its design_bottom_sheet view.
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;

                View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                behavior = BottomSheetBehavior.from(bottomSheet);
            }
        });


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        experienceMode = TodayApplication.getApplicationModel().isExperienceMode();

        adapter = new WorkGroupAdapter(itemListener);
        binding.rvSync.setAdapter(adapter);

        binding.tvHeader.setOnClickListener(this::onPrimaryClick);
        binding.tvSyncSetting.setOnClickListener(this::onRefreshClick);
        binding.tvSyncRaw.setOnClickListener(this::onOpenTeamClick);

        // The guide is added under the sheet content only in experience mode; bindGuideView
        // ignores a null root, and in that case loginGuideView stays null.
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            BottomViewInjector.getInstance().addBottomLayout(binding.flRoot, R.layout.experience_login_guide, new Consumer<ViewGroup>() {
                @Override
                public void accept(ViewGroup viewGroup) {
                    bindGuideView(viewGroup);
                }

                public void bindGuideView(ViewGroup viewRoot) {
                    if (viewRoot == null) {
                        return;
                    }
                    loginGuideView = viewRoot;
                    viewRoot.findViewById(R.id.tvKnowMoreLogin).setOnClickListener(v -> onKnowMoreClick(v));
                    viewRoot.findViewById(R.id.acbLogin).setOnClickListener(v -> onLoginClick(v));
                }

                private void onKnowMoreClick(View view) {
                    Logger.INSTANCE.logEvent("workgroup_experience_account_login_bar_click", new JsonHelper
                            .JsonBuilder()
                            .put("clickItem", "aboutTeamFunction")
                            .put("place", "PhotoSyncPage")
                            .getJson()
                    );
                    // Request code 1301 comes back through onActivityResult, which hands it to
                    // ExperienceViewUtil.onGuideResult.
                    ExperienceViewUtil.startGuideForResult(WorkGroupSheetFragment.this,getActivity(), 1301);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                private void onLoginClick(View view) {
                    Logger.INSTANCE.logEvent("workgroup_experience_account_login_bar_click", new JsonHelper
                            .JsonBuilder()
                            .put("clickItem", "login")
                            .put("place", "PhotoSyncPage")
                            .getJson()
                    );
                    // Leaves experience mode and clears its state before starting the one-key
                    // login, the same sequence onPrimaryClick runs.
                    ExperienceViewUtil.exitExperienceEnv();
                    ExperienceViewUtil.clearExperienceState();
                    LoginPhoneManager.getInstance().startOneKeyLoginWithResume(getActivity(), LoginPhoneActivity.LOGIN_PHONE, true);
                    LoginPhoneManager.getInstance().configureAuthPage(getActivity(), LoginPhoneActivity.LOGIN_PHONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }


    }


    /**
     * In experience mode this starts login; otherwise it opens SyncSettingActivity with
     * height_pic_flag true unless mode is 3. The sheet is dismissed in both cases.
     */
    private void onPrimaryClick(View v) {
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.exitExperienceEnv();
            ExperienceViewUtil.clearExperienceState();
            LoginPhoneManager.getInstance().startOneKeyLoginWithResume(getActivity(), LoginPhoneActivity.LOGIN_PHONE, true);
            LoginPhoneManager.getInstance().configureAuthPage(getActivity(), LoginPhoneActivity.LOGIN_PHONE);
        } else {
            ServiceLocator.getInstance(RouterService.class).newRoute(SyncSettingActivity.class).putBoolean("height_pic_flag", !isPicAndVideoMode()).build().onCancel();

        }
        dismissDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reloads the list without closing the sheet; after a failed request the error view stays
     * until a later success.
     */
    private void onRefreshClick(View v) {
        loadWorkGroups();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onOpenTeamClick(View v) {
        HdGroupNavigator.openHdGroupList(getActivity());
        dismissDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getDialogType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_work_group;
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.INSTANCE.logInfo("WorkGroupSheetFragment","=====onResume===");


        if (TodayApplication.getApplicationModel().isExperienceMode()) {

            // In experience mode the trial badge drawable is shown next to the title text.
            DrawableTextHelper.setTextWithIcon(binding.tvAutoSync, ContextCompat.getDrawable(getContext(),R.drawable.trial_badge_large), getSyncTitle());
        } else {
            binding.tvAutoSync.setText(getSyncTitle());
        }

        // Title and list are refreshed on every resume, so changes made in screens opened from
        // this sheet show up when it comes back.
        loadWorkGroups();
    }

    private String getSyncTitle() {
        if (isPicAndVideoMode()) {
            return getString(R.string.picture_video_auto_asyn_title);
        }
        return getString(R.string.picture_auto_asyn_title);
    }

    private boolean isPicAndVideoMode() {
        return mode == 3;
    }

    /**
     * Created with the fragment, so it is already set when onViewCreated passes it to the adapter
     * and when getBindingViewModel returns it.
     */
    private WorkGroupListener itemListener = new WorkGroupListener() {
        @Override
        public void onItemClick(View view, WorkGroupSync item) {
            // Stores the tapped group as the current one in PrefsStore, with the sync flag
            // cleared, before opening WorkGroupActivity for it.
            PrefsStore.WorkGroupSettings.setSyncFlag(false);
            PrefsStore.WorkGroupSettings.setGroupId(item.getGroup_id());
            PrefsStore.WorkGroupSettings.setGroupName(item.getGroup_name());
            WorkGroupActivity.open(getContext(), item.getGroup_id());
            JsonHelper.JsonBuilder stat = new JsonHelper.JsonBuilder();
            stat.put("groupID", item.getGroup_id());
            (ServiceLocator.getInstance(LogService.class)).logEvent("workgroup_camera_page_sync_page_group", stat.getJson());
        }

        @Override
        public void onSwitchClick(View view, WorkGroupSync item) {
        }
    };

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WorkGroupViewModel2.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WorkGroupViewModel2();
    }

    @Override
    protected BindingModel getBindingViewModel() {
        return itemListener;
    }

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    /**
     * Refreshes the service if experience mode changed since the view was created. With no stored
     * group id, as with an empty list, it closes the sheet and sends no request.
     */
    private void loadWorkGroups() {
        //体验态的切换
        if (experienceMode != TodayApplication.getApplicationModel().isExperienceMode()) {
            // The snapshot is not rewritten here, so after a switch every later load refreshes the
            // service again.
            viewModel.refreshService();
        }

        if(TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())){
            dismissDialog();
            return;
        }

        // Requests the groups of WorkGroupManager's current user id.
        viewModel.requestGroups(WorkGroupManager.getInstance().getUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(viewModel, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> result) {
                super.onSuccess(result);
                // A null response or null data leaves the screen unchanged.
                if (result != null && result.data != null) {
                    // Hides the login guide once the app is no longer in experience mode, for
                    // example after logging in from the guide.
                    if (!TodayApplication.getApplicationModel().isExperienceMode() && loginGuideView != null) {
                        loginGuideView.setVisibility(View.GONE);
                    }
                    // Status -1 goes to WorkGroupManager.handleLoginFailure while the fragment is
                    // attached; the list on screen is left as it was.
                    if (result.data.getStatus() == -1) {
                        if (getActivity() != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(result.data.getStatus(), getActivity());
                        }
                    } else {
                        if (result.data.getGroups() != null && result.data.getGroups().size() > 0) {
                            // The same list is persisted, published and reduced to a signature, so
                            // onDismiss compares against this load.
                            PrefsStore.WorkGroupSettings.setWorkGroupSyncList(result.data.getGroups());
                            viewModel.getGroupsLiveData().setValue(result.data.getGroups());
                            lastSyncSignature = buildSyncSignature(result.data.getGroups());
                            binding.rvSync.setVisibility(View.VISIBLE);
                            binding.llNetWorkError.setVisibility(View.GONE);
                        } else {
                            // An empty or missing group list closes the sheet and posts
                            // ExperienceEnter on the EventBus.
                            dismissDialog();
                            EventBus.getDefault().post(new ExperienceEnter());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // A failed request swaps the list for the error view; a later success swaps them
                // back.
                binding.llNetWorkError.setVisibility(View.VISIBLE);
                binding.rvSync.setVisibility(View.GONE);
            }
        });
    }



    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a host activity that implements WorkGroupSyncListener is notified; for any other
        // host the list is not persisted here either.
        if (getActivity() != null && getActivity() instanceof WorkGroupSyncListener) {
            if (viewModel.getGroupsLiveData().getValue() != null && viewModel.getGroupsLiveData().getValue().size() > 0) {
                PrefsStore.WorkGroupSettings.setWorkGroupSyncList(viewModel.getGroupsLiveData().getValue());

            }

            // The signature is never null, so when no load has succeeded and lastSyncSignature is
            // still null, the host always hears true.
            String signature = buildSyncSignature(viewModel.getGroupsLiveData().getValue());

            ((WorkGroupSyncListener) getActivity()).onWorkGroupSyncChange(!TextUtils.equals(signature, lastSyncSignature));
        }
    }

    /**
     * Appends each item's index and is_sync value after the fixed prefix, so only the count and
     * the sync flags matter, not which groups they are. With two items flagged true and false it
     * yields temp0true1false; a null or empty list yields temp.
     */
    private String buildSyncSignature(List<WorkGroupSync> list) {
        StringBuilder builder = new StringBuilder("temp");
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                builder.append(i);
                builder.append(list.get(i).is_sync());
            }
            return builder.toString();
        }
        return builder.toString();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, including the one for the 1301 guide request.
        ExperienceViewUtil.onGuideResult(getActivity(),requestCode,resultCode,data);
    }
}

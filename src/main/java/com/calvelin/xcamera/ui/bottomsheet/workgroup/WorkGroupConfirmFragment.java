/*
 * Dialog that lets the user choose which work groups a photo or video syncs to. On every resume,
 * and on retry, it fetches the user's sync groups, stores them in prefs and in the view model
 * LiveData, and records a key of their sync flags. It also disables groups restricted to their own
 * watermark and rebuilds the selected set shown in the label. Switch taps arrive through
 * `switchListener`, which updates that set and the open/close counters. Done logs media and choice
 * events. Then, on the main thread, it saves the list and settles the customer-visited state.
 * Finally it tells `resultConsumer` whether the flags changed since the last load, and dismisses.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WorkGroupSyncBinding;
import com.calvelin.xcamera.camera.picture.PictureBuilderManager;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.login.ExperienceEnter;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager;
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.share2.HdGroupNavigator;
import com.calvelin.xcamera.util.layout.BottomViewInjector;
import com.calvelin.xcamerasdk.registry.VideoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import xhey.com.network.model.BaseResponse;

public class WorkGroupConfirmFragment extends BaseDialogFragment<WorkGroupSyncBinding, WorkGroupViewModel2> {

    /**
     * Syncing, enabled groups. It is rebuilt on each successful load and then changed by switch
     * taps; its size drives the label and the `groupNum` in the done event.
     */
    private HashSet<WorkGroupSync> selectedGroups;
    private LoadingDialogFragment loadingDialog;
    /**
     * Must be set before Done, because `applySyncResult` calls it without a null check.
     */
    public ShootResultExt shootResult;
    /**
     * Called once on Done with true when the sync flags differ from the last load; nulled in
     * `onDestroyView`.
     */
    public Consumer<Boolean> resultConsumer;
    /**
     * 0 selects the photo log path; any other value takes the video path and the "video" file
     * type.
     */
    public int mediaType;
    public String videoPath;
    private ViewGroup loginGuideView;
    /**
     * 打开次数
     */
    private int openCount;
    /**
     * 关闭次数
     */
    private int closeCount;
    /**
     * Snapshot string of the flags from the latest non-empty load; `applySyncResult` compares it
     * with a fresh key.
     */
    private String lastSyncKey;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured here and compared in `loadGroups`, where a mismatch with the current mode
        // recreates the network service.
        experienceMode = TodayApplication.getApplicationModel().isExperienceMode();

        selectedGroups = new HashSet<>();
        loadingDialog = new LoadingDialogFragment(true);

        // The row adapter gets the same `switchListener` that this fragment also returns as its
        // binding model.
        WorkGroupSyncItem adapter = new WorkGroupSyncItem(switchListener);
        binding.recyclerView.setAdapter(adapter);

        binding.atvSecondary.setOnClickListener(WorkGroupConfirmFragment.this::onRetryClick);
        binding.syncRawTv.setOnClickListener(this::onWorkspaceClick);
        // The login bar exists only in experience mode; `setLoginGuide` receives the injected
        // view.
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            BottomViewInjector.getInstance().addBottomLayout(binding.rootLayout, R.layout.experience_login_guide, this::setLoginGuide);
        }
        binding.atvConfirmOk.setOnClickListener(this::onDoneClick);


    }

    /**
     * Retry repeats the same load as `onResume`, tagged with a different caller name in the log.
     */
    private void onRetryClick(View view) {
        loadGroups("try-again");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private void onWorkspaceClick(View view) {
        HdGroupNavigator.openHdGroupList(getActivity());
        dismissDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Example: flags [true, false] give "temp0true1false", while null or empty gives "temp".
     * Flipping a switch on and then off again yields the same key, so no change is reported.
     */
    private String buildSelectionKey(List<WorkGroupSync> groups) {
        StringBuilder keyBuilder = new StringBuilder("temp");
        if (groups == null || groups.size() == 0) return keyBuilder.toString();
        for (int i = 0; i < groups.size(); i++) {
            keyBuilder.append(i).append(groups.get(i).is_sync());
        }
        return keyBuilder.toString();
    }


    /**
     * Stores the view so a later response outside experience mode can hide it.
     */
    private void setLoginGuide(ViewGroup loginView) {
        if (loginView == null) {
            return;
        }
        loginGuideView = loginView;
        loginView.findViewById(R.id.tvKnowMoreLogin).setOnClickListener(WorkGroupConfirmFragment::onAboutTeamClick);
        loginView.findViewById(R.id.acbLogin).setOnClickListener(this::onLoginClick);
    }

    private static void onAboutTeamClick(View view) {
        Logger.instance.logEvent("workgroup_experience_account_login_bar_click", new JsonHelper.JsonBuilder().put("clickItem", "aboutTeamFunction").put("place", "PhotoSyncPage").getJson());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLoginClick(View view) {
        Logger.instance.logEvent("workgroup_experience_account_login_bar_click", new JsonHelper.JsonBuilder().put("clickItem", "login").put("place", "PhotoSyncPage").getJson());
        LoginPhoneManager.getInstance().startOneKeyLoginWithResume(getActivity(), LoginPhoneActivity.LOGIN_PHONE, true);
        LoginPhoneManager.getInstance().configureAuthPage(getActivity(), LoginPhoneActivity.LOGIN_PHONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDoneClick(View view) {
        reportMediaContent();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The photo and video paths log the watermark ids and the workgroup flag. Photo also logs the
     * enabled item ids and `confirmContent`; video logs the duration divided by 1000. Both then
     * schedule `applySyncResult` and show the loading dialog.
     */
    private void reportMediaContent() {
        //文件内容日志上报
        if (mediaType == 0) {
            JsonHelper.JsonBuilder builder = new JsonHelper.JsonBuilder();
            //照片日志上报
            builder.put("WatermarkID", WatermarkContentUtils.getWatermarkId());
            builder.put("baseID", WatermarkContentUtils.getBaseId());
            builder.put("isWorkgroupWatermark", WatermarkContentUtils.hasWatermarkContent());
            if (WatermarkContentUtils.hasWatermarkContent()) {
                builder.put("groupID", WatermarkContentUtils.getGroupId());
            }
            List<WatermarkContent.ItemsBean> list = PictureBuilderManager.INSTANCE.getBuilderSource().getWatermarkItems();
            JSONArray array = new JSONArray();
            if (null != list && list.size() > 0) {
                for (WatermarkContent.ItemsBean bean : list) {
                    if (bean.isSwitchStatus()) {
                        // Ids are logged as strings of the enabled items only.
                        array.put("" + bean.getId());
                    }
                }
            }
            builder.put("UsedItem", array);
            builder.put("content", TodayApplication.getApplicationModel().confirmContent);
            ServiceLocator.getInstance(LogService.class).logEvent("photo_confirm_page_click_save", builder.getJson());

            // Cleared after logging so the same content is not reported with a later photo.
            TodayApplication.getApplicationModel().confirmContent = "";
        } else {
            JsonHelper.JsonBuilder builder = new JsonHelper.JsonBuilder();
            //视频日志上报
            builder.put("WatermarkID", WatermarkContentUtils.getWatermarkId());
            builder.put("baseID", WatermarkContentUtils.getBaseId());
            builder.put("isWorkgroupWatermark", WatermarkContentUtils.hasWatermarkContent());
            builder.put("VideoTime", VideoUtils.getVideoDuration(videoPath) / 1000);
            if (WatermarkContentUtils.hasWatermarkContent()) {
                builder.put("groupID", WatermarkContentUtils.getGroupId());
            }
            ServiceLocator.getInstance(LogService.class).logEvent("video_confirm_page_click_save", builder.getJson());
        }
        // Saving with no group selected marks the sync guide as shown.
        if (selectedGroups.size() == 0) {
            if (!TodayApplication.getApplicationModel().syncGuideShown) {
                TodayApplication.getApplicationModel().syncGuideShown = true;
            }
        }
        //点击完成数据上报
        AndroidSchedulers.mainThread().scheduleDirect(this::applySyncResult, 0, TimeUnit.MILLISECONDS);
        loadingDialog.show(this);
        ServiceLocator.getInstance(LogService.class).logEvent("manual_save_sync_page_click_done", new JsonHelper.JsonBuilder().put("groupNum", selectedGroups.size()).put("fileType", (mediaType == 0 ? "photo" : "video")).getJson());
        // groupSync上报
        ServiceLocator.getInstance(LogService.class).logEvent("photo_confirm_page_groupSync_choose", new JsonHelper.JsonBuilder().put("closenum", closeCount).put("opennum", openCount).getJson());
    }

    /**
     * Persists the LiveData list as edited by the switches, settles the customer-visited state,
     * reports whether anything changed, then closes.
     */
    private void applySyncResult() {
        shootResult.setIgnoreCustomerLocation(true);
        loadingDialog.dismiss();
        if (viewModel.getGroupsLiveData().getValue() != null && viewModel.getGroupsLiveData().getValue().size() > 0) {
            //就是有值
            PrefsStore.WorkGroupSettings.setWorkGroupSyncList(viewModel.getGroupsLiveData().getValue());
            // The tip is reset only if its group is in the list and no longer syncing; a null or
            // empty list resets a showing tip unconditionally.
            if (CustomerVisitedManager.INSTANCE.getVisitedTipShowing()) {
                for (WorkGroupSync item : viewModel.getGroupsLiveData().getValue()) {
                    if (item != null && item.getGroup_id() != null && item.getGroup_id().equals(CustomerVisitedManager.INSTANCE.getGroupId())) {
                        if (!item.is_sync())
                            CustomerVisitedManager.INSTANCE.reset();
                    }
                }
            }
        } else {
            if (CustomerVisitedManager.INSTANCE.getVisitedTipShowing()) {
                CustomerVisitedManager.INSTANCE.reset();
            }
        }
        String newKey = buildSelectionKey(viewModel.getGroupsLiveData().getValue());
        if (resultConsumer != null) {
            // Example: "temp0true" at load and "temp0false" now give true. A list that is still
            // null gives "temp", which differs from any recorded key.
            resultConsumer.accept(!TextUtils.equals(newKey, lastSyncKey));
        }

        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.instance.logInfo("WorkGroupSheetFragment", "=====onResume===");
        // Loading on every resume refreshes the list when the user returns from login or the
        // workspace screen.
        loadGroups("resume");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling it means `applySyncResult` skips the callback once the view is gone.
        resultConsumer = null;
    }

    private boolean experienceMode = false;

    /**
     * The caller string only tags the log line.
     */
    private void loadGroups(String caller) {
        Logger.instance.logInfo("WorkGroupSheetFragment", "getWorkGroupSyncList invoked by " + caller);
        if (experienceMode != TodayApplication.getApplicationModel().isExperienceMode()) {
            viewModel.refreshService();
        }
        // With no user id there is nothing to request, so the dialog closes instead.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            dismissDialog();
            return;
        }
        requestSyncGroups();
    }

    private void requestSyncGroups() {
        //获取今日之签所属组列表
        viewModel.requestGroups(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(viewModel, true) {
            public void handleResponse(BaseResponse<WorkGroupSyncList> s) {
                super.onSuccess(s);
                // A null response or data leaves the list, key and selection from the previous
                // load untouched.
                if ((s == null || s.data == null)) {
                    return;
                }
                if (!TodayApplication.getApplicationModel().isExperienceMode() && loginGuideView != null) {
                    loginGuideView.setVisibility(View.GONE);
                }
                // Status -1 goes to `WorkGroupManager`'s login-failure handling, and only while
                // attached to an activity.
                if (s.data != null && s.data.getStatus() == -1) {
                    if (getActivity() != null) {
                        WorkGroupManager.getInstance().handleLoginFailure(s.data.getStatus(), getActivity());
                    }
                } else {
                    s.data.getGroups();
                    if (s.data.getGroups().size() > 0) {
                        PrefsStore.WorkGroupSettings.setWorkGroupSyncList(s.data.getGroups());
                        // The LiveData holds these same item objects, so switch edits to `is_sync`
                        // are what `applySyncResult` later saves and keys.
                        WorkGroupConfirmFragment.this.viewModel.getGroupsLiveData().setValue(s.data.getGroups());
                        lastSyncKey = buildSelectionKey(s.data.getGroups());
                        binding.recyclerView.setVisibility(View.VISIBLE);
                        binding.llNetWorkError.setVisibility(View.GONE);
                        //获取当前签选中的组水印内容
                        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
                        selectedGroups.clear();
                        for (WorkGroupSync item : s.data.getGroups()) {
                            // Same rule as the row adapter. Example: with the selected watermark
                            // from "A", a restricted row "B" is disabled and left out of
                            // `selectedGroups` even when `is_sync` is true.
                            boolean isSelectedGroupItem = watermarkContent != null && TextUtils.equals(watermarkContent.getGroupId(), item.getGroup_id());
                            if (item.getOnlyGroupWatermark() == 1 && !isSelectedGroupItem) {
                                item.setDisabled(true);
                            } else {
                                item.setDisabled(false);
                                // selectedGroups is cleared before each load, so it holds only
                                // syncing items from the latest load.
                                if (item.is_sync()) {
                                    selectedGroups.add(item);
                                }
                            }
                        }
                        updateSelectedLabel(selectedGroups);
                    } else {
                        // An empty group list closes the dialog and posts `ExperienceEnter` on the
                        // default EventBus.
                        dismissDialog();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ExperienceEnter());
                    }
                }
            }

            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> workGroupSyncListBaseResponse) {
                handleResponse(workGroupSyncListBaseResponse);
            }

            @Override
            public void onError(Throwable e1) {
                super.onError(e1);
                // On failure the error panel replaces the list; Retry calls `loadGroups` again.
                binding.llNetWorkError.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Disabled or non-syncing items are removed and counted as closes, so a tap on a disabled row
     * never adds it. `openCount` and `closeCount` only grow and are logged on Done.
     */
    private final WorkGroupListener switchListener = new WorkGroupListener() {
        @Override
        public void onSwitchClick(View view, WorkGroupSync workGroupSync) {
            assert workGroupSync != null;
            if (workGroupSync.is_sync() && !workGroupSync.isDisabled()) {
                selectedGroups.add(workGroupSync);
                openCount++;
            } else {
                selectedGroups.remove(workGroupSync);
                closeCount++;
            }
            updateSelectedLabel(selectedGroups);
        }

        @Override
        public void onItemClick(View view, WorkGroupSync workGroupSync) {

        }
    };


    /**
     * Example: two selected groups show "已选（2）"; none shows "不同步团队".
     */
    private void updateSelectedLabel(HashSet<WorkGroupSync> selectedGroups) {
        if (selectedGroups.size() > 0) {
            binding.atvSyncSetting.setText("已选（" + selectedGroups.size() + "）");
        } else {
            binding.atvSyncSetting.setText("不同步团队");
        }
    }

    @Override
    protected boolean isNoDimDialog() {
        // Returning false keeps the dialog's dim behind it.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_group_confirm;
    }

    @Override
    protected BindingModel getBindingViewModel() {
        // The switch listener doubles as the binding model for the dialog layout.
        return switchListener;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WorkGroupViewModel2();
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WorkGroupViewModel2.class;
    }
}

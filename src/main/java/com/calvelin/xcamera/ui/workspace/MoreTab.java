/*
 * Shows and edits the settings of the current work group. On creation it builds a settings model
 * for the current user and group and watches its loading state. Once the view exists it fetches
 * the group info and fills the name, invite number, industry, VIP banner and photo-notice switch
 * from it. Most row clicks pass through one onClick switch that reports an analytics event and
 * opens an edit, sync, management, web or VIP screen, and some branches re-fetch the info or role
 * first. workGroupInfo and groupRole are shared by all these paths and are replaced whenever a
 * fetch returns data.
 */
package com.calvelin.xcamera.ui.workspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.app.framework.store.DataStores;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.log.ResultFragment;
import com.calvelin.android.framework.result.ActivityResult;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList;
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData;
import com.calvelin.xcamera.data.model.bean.workgroup.VipStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;
import com.calvelin.xcamera.ui.workspace.Industrytype.IndustryTypesActivity;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.ui.workspace.manage.SyncSettingPageActivity;
import com.calvelin.xcamera.ui.workspace.manage.WorkGroupManageSettingActivity;
import com.calvelin.xcamera.ui.workspace.share2.HdGroupNavigator;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.functions.Consumer;

import xhey.com.common.utils.CommonUtils.ClickGuard;
import xhey.com.network.model.BaseResponse;

/**
 * Registered as the click listener for the views listed in onViewCreated, so a single onClick
 * dispatches on the view id. The copy text and the industry row get their own listeners instead.
 */
public class MoreTab extends BaseFragment implements View.OnClickListener {
    private LinearLayout settingGroupLayout;
    private ViewGroup settingInfoLayout;
    private LinearLayout managerGroupLayout;
    private LinearLayout saveToPcLayout;
    private AppCompatTextView quitGroupText;
    private AppCompatImageView headImage;
    private AppCompatTextView settingNameText;
    private AppCompatTextView groupNameText;
    private AppCompatImageView backButton;
    private AppCompatTextView groupNumText;
    private AppCompatTextView groupCopyText;
    private View vipStatusLayout;
    private View picSyncView;
    private View syncEntryView;
    private TextView outdateInfoText;
    private TextView syncEntryText;
    private ViewGroup industryLayout;
    private AppCompatTextView industryStatusText;
    private View photoNoticeLayout;
    private SwitchCompat photoNoticeSwitch;

    /**
     * Created in onCreate before any view exists. Every settings call here goes through it, except
     * the industry change, which calls the network service directly.
     */
    WorkGroupSettingModel workGroupSettingModel;
    /**
     * Stays -1 until a fetch returns a role, so analytics events sent before that carry the role
     * key for -1.
     */
    private int groupRole = -1;
    /**
     * Null until applyWorkGroupInfo or the group-name branch stores a fetched value, so readers
     * such as the VIP and sync branches may see null.
     */
    private WorkGroupInfo workGroupInfo;
    /**
     * Set by the switch's touch listener and cleared by its checked-change listener. It separates
     * toggles made by the user from setChecked calls made by the code, so that only user toggles
     * send an update.
     */
    private Boolean userTouched = false;
    /**
     * Holds 1 or 0 for whether the switch was on before the current change. changePhotoNotice
     * captures it as the state to restore if the update fails.
     */
    private int noticeStateBeforeTouch = 0;

    /**
     * The caller's tag goes into the arguments bundle under "from", and the bundle is attached
     * before the fragment is returned.
     */
    public static MoreTab newInstance(String from) {
        MoreTab fragment = new MoreTab();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user and group ids are read once here and handed to the model, which every later
        // model call relies on.
        workGroupSettingModel = new WorkGroupSettingModel(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId());
        // The fragment is the lifecycle owner, so loadingObserver is unregistered automatically
        // when the fragment is destroyed.
        workGroupSettingModel.getLoadingState().observe(this, loadingObserver);

        // The key is built from the process-wide lifecycle owner rather than the activity, while
        // delivery is still tied to this fragment's lifecycle through the last argument.
        DataStores.INSTANCE.observe(StoreKey.valueOf("KEY_GROUP_ITEM_CHANGE", androidx.lifecycle.ProcessLifecycleOwner.get()), HdGroupList.GroupItem.class, this::onGroupItemChanged, this);
        // This observer uses a key scoped to the host activity but is bound to the fragment's lifecycle.
        DataStores.INSTANCE.observe(StoreKey.valueOf("update_group_name_after_alter_success", this.getActivity()), String.class, this::onGroupNameUpdated, this);
    }

    /**
     * Copies the HD-enabled flag of a changed group item onto the cached VIP items whose type is
     * 1. It does nothing if no info is loaded yet, the item or VIP data is null, or the group is
     * not VIP. Only the in-memory workGroupInfo changes and no view is redrawn.
     */
    private void onGroupItemChanged(HdGroupList.GroupItem item) {
        if (workGroupInfo != null && item != null) {
            VipStatus vip = workGroupInfo.getVip();
            if (vip != null) {
                if (vip.isVip()) {
                    for (VipStatus.ItemsBean vipItem : vip.items) {
                        if (vipItem.type == 1) {
                            vipItem.enable = item.isHDEnable;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the new name as given, without the width truncation and "..." that applyWorkGroupInfo
     * and onResume apply, and also passes it to the analytics tab tracker.
     */
    private void onGroupNameUpdated(String name) {
        groupNameText.setText(name);
        SensorsDataAutoTrackHelper.trackTabHost(name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root view's layout params are not resolved against any
        // container.
        return inflater.inflate(R.layout.fragment_work_setting, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settingInfoLayout = view.findViewById(R.id.ll_setting_info);
        settingGroupLayout = view.findViewById(R.id.ll_setting_group);
        saveToPcLayout = view.findViewById(R.id.llSaveToPc);
        quitGroupText = view.findViewById(R.id.atv_quit_group);
        headImage = view.findViewById(R.id.aiv_setting_head);
        settingNameText = view.findViewById(R.id.atv_setting_name);
        groupNameText = view.findViewById(R.id.atv_group_name);
        backButton = view.findViewById(R.id.iv_back_arrow);
        groupNumText = view.findViewById(R.id.atv_group_num);
        groupCopyText = view.findViewById(R.id.atv_group_copy);
        managerGroupLayout = view.findViewById(R.id.ll_manger_group);
        vipStatusLayout = view.findViewById(R.id.vipStatusLl);
        picSyncView = view.findViewById(R.id.picSyncTv);
        outdateInfoText = view.findViewById(R.id.outdateInfoTv);
        syncEntryText = view.findViewById(R.id.syncEntryTv);
        syncEntryView = view.findViewById(R.id.setting_group_sync);
        industryLayout = view.findViewById(R.id.ll_group_industry);
        industryStatusText = view.findViewById(R.id.atv_industry_status);
        photoNoticeLayout = view.findViewById(R.id.clPhotoNotice);
        photoNoticeSwitch = view.findViewById(R.id.photoNoticeSc);

        // All views in this array share onClick. The complaint entry has no field, so it is looked
        // up inline here.
        View[] mViews = {settingInfoLayout, settingGroupLayout, backButton, quitGroupText,
                saveToPcLayout, managerGroupLayout, vipStatusLayout, outdateInfoText, syncEntryText, picSyncView, syncEntryView, photoNoticeLayout,
                view.findViewById(R.id.tv_complaint)};
        ViewUtils.setOnClickListeners(this, mViews);
        groupCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only once the invite number has been filled in by applyWorkGroupInfo.
                // Before that, a tap only records the click.
                if (!TextUtils.isEmpty(groupNumText.getText().toString())) {
                    copyToClipboard(groupNumText.getText().toString());
                    ToastUtils.showToastResId(R.string.copy_num_succeed);
                    EventReporter.reportWorkgroupSettingClick("copygroupID", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        industryLayout.setOnClickListener(this::onIndustryClick);
        // Starts the fetch that fills the page; applyWorkGroupInfo receives the result.
        workGroupSettingModel.getWorkGroupInfo(getActivity(), this::applyWorkGroupInfo);
        // Registered before the checked-change listener. When applyWorkGroupInfo later calls
        // setChecked, userTouched is still false, so the initial state is shown without sending an
        // update.
        photoNoticeSwitch.setOnTouchListener(this::onNoticeTouch);
        photoNoticeSwitch.setOnCheckedChangeListener(this::onNoticeCheckedChange);
    }

    /**
     * Non-managers are sent to the management settings screen with their role and never reach the
     * picker. Managers open the picker through a result-fragment launcher, which hosts
     * startActivityForResult and forwards the outcome to onIndustryActivityResult. The click is
     * tracked on both paths.
     */
    private void onIndustryClick(View view) {
        EventReporter.reportWorkgroupSettingClick("groupIndustry", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
        if (!GroupRoleUtils.isManagerRole(groupRole)) {
            Intent intent = new Intent(getContext(), WorkGroupManageSettingActivity.class);
            intent.putExtra("_mange_role", groupRole);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The launch callback is a function that must return a value, so this lambda returns null
        // after starting the picker.
        ResultFragment.Launcher.showResultFragment(getActivity(), (ResultFragment fragment) -> {
            openIndustryPicker(fragment);
            return null;
        }, (result) -> {
            onIndustryActivityResult(result);
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openIndustryPicker(ResultFragment fragment) {
        Intent intent = new Intent(getContext(), IndustryTypesActivity.class);
        // The picker gets the industry code currently stored in prefs, plus a flag marking that it
        // was opened from the group info page.
        intent.putExtra("_industry_type_choose_code", PrefsStore.getStringByKey(R.string.key_group_industry_code));
        intent.putExtra("_industry_from_group_info", true);
        // 1023 must match the request code checked in onIndustryActivityResult, so change both
        // together.
        fragment.startActivityForResult(intent, 1023);
    }

    /**
     * Acts only on request 1023 with RESULT_OK, so a cancelled picker changes nothing. The chosen
     * parcel may be a top-level industry or a subtype, and both give a code and a name. Any other
     * parcel leaves code and name as empty strings, and that empty code is still sent to the
     * server.
     */
    private void onIndustryActivityResult(ActivityResult result) {
        Logger.instance.logInfo("dd", "==" + result);
        if (result.getRequestCode() == 1023 && result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            Parcelable selectedParcel = data.getParcelableExtra("_industry_type_choose_data");
            String code = "";
            String name = "";
            if (selectedParcel instanceof IndustryTypeData.IndustryTypesBean) {
                IndustryTypeData.IndustryTypesBean bean = (IndustryTypeData.IndustryTypesBean) selectedParcel;
                code = bean.getCode();
                name = bean.getName();
            } else if (selectedParcel instanceof IndustryTypeData.IndustryTypesBean.SubTypesBean) {
                IndustryTypeData.IndustryTypesBean.SubTypesBean bean = (IndustryTypeData.IndustryTypesBean.SubTypesBean) selectedParcel;
                code = bean.getCode();
                name = bean.getName();
            }
            // Copied into locals that are never reassigned, because the lambdas below can only
            // capture effectively final variables and code and name are reassigned above.
            String industryCode = code;
            String industryName = name;
            // Success goes to handleIndustryResponse and any error goes to handleIndustryError.
            // The stored code and the label change only on a successful response.
            new NetWorkServiceImplKt().changeIndustrytype(WorkGroupManager.getInstance().getUserId(),
                            WorkGroupManager.getInstance().getGroupId(), industryCode)
                    .subscribe(
                            (response) -> handleIndustryResponse(industryCode, industryName, response),
                            (throwable) -> handleIndustryError(throwable)
                    );
        }
    }

    /**
     * A null result from errorResponse counts as success; only then are the new code saved to
     * prefs and the name displayed. Declared to throw Exception because it serves as an Rx
     * consumer.
     */
    private void handleIndustryResponse(String code, String name, BaseResponse response) throws Exception {
        if (NetworkStatusUtil.errorResponse(getActivity(), response, false) == null) {
            PrefsStore.setStringByKey(R.string.key_group_industry_code, code);
            industryStatusText.setText(name);
        }
    }

    /**
     * Static because it touches no fragment state. It shows a generic data-error toast and does
     * not log the throwable.
     */
    private static void handleIndustryError(Throwable throwable) throws Exception {
        ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error));
    }

    /**
     * A null info means the fetch failed: a toast is shown and all earlier values stay. Otherwise
     * the group name is saved to prefs first, and the label is rewritten only when it differs from
     * the saved name. For example, if truncateByWidth returns the first 12 characters of a
     * 15-character name, the label shows those 12 followed by "...". A name returned whole is
     * shown without the suffix.
     */
    private void applyWorkGroupInfo(WorkGroupInfo info) {
        if (info == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        workGroupInfo = info;
        PrefsStore.WorkGroupSettings.setGroupName(workGroupInfo.getGroup_name());
        if (groupNameText != null && !TextUtils.equals(groupNameText.getText(), PrefsStore.WorkGroupSettings.getGroupName())) {
            String groupName = PrefsStore.WorkGroupSettings.getGroupName();
            String okGoupName = WorkGroupManager.truncateByWidth(groupName, 20);
            if (groupName.length() > okGoupName.length()) {
                okGoupName += "...";
            }
            groupNameText.setText(okGoupName);
        }
        // Concatenating with "" turns the invite id into text before it is set on the view.
        groupNumText.setText(workGroupInfo.getInvite_id() + "");
        if (TextUtils.isEmpty(workGroupInfo.getIndustryName())) {
            industryStatusText.setText(UiUtils.getString(R.string.has_no_set));
        } else {
            industryStatusText.setText(workGroupInfo.getIndustryName());
        }
        // Replaces the role the analytics events use, so events from here on carry the fetched
        // role.
        groupRole = workGroupInfo.getRole();
        VipStatus status = workGroupInfo.getVip();
        // The VIP banner appears only when VIP data exists and its status is 0, and then it shows
        // the remaining time. A missing status or any other value hides it.
        if (status == null || status.status != 0) {
            vipStatusLayout.setVisibility(View.GONE);
        } else {
            outdateInfoText.setText(status.remainingTime);
            vipStatusLayout.setVisibility(View.VISIBLE);
        }

        WorkGroupManager.getInstance().refreshAccountInfo();

        // A noticeType of 0 unchecks the switch and any other value checks it. userTouched is
        // false here, so the checked-change listener sends nothing.
        if (workGroupInfo.getNoticeType() == 0) {
            photoNoticeSwitch.setChecked(false);
        } else {
            photoNoticeSwitch.setChecked(true);
        }
    }

    /**
     * Runs for every motion event before the switch handles it, including the final up event, so
     * the snapshot always holds the state before the toggle. Returning false lets the switch still
     * process the touch and flip itself.
     */
    private boolean onNoticeTouch(View view, MotionEvent event) {
        if (photoNoticeSwitch.isChecked()) {
            noticeStateBeforeTouch = 1;
        } else {
            noticeStateBeforeTouch = 0;
        }
        userTouched = true;
        return false;
    }

    /**
     * Only a change that follows a touch sends an update. The flag is cleared first, so a rollback
     * setChecked from changePhotoNotice does not send a second request. Example: the switch is off
     * and the user flips it; the touch records 0 and checked is true, so changePhotoNotice(1)
     * runs.
     */
    private void onNoticeCheckedChange(CompoundButton button, boolean checked) {
        if (userTouched) {
            userTouched = false;
            if (checked) {
                changePhotoNotice(1);
            } else {
                changePhotoNotice(0);
            }
        }

        // Tracked on every checked change, including changes made by the code.
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }

    /**
     * The avatar request uses the application context, so Glide ties it to the app rather than to
     * this fragment. It applies a rounded transform with radius 3.
     */
    @Override
    public void onResume() {
        super.onResume();
        Glide.with(TodayApplication.appContext).load(WorkGroupManager.getInstance().getUserIcon())
                .placeholder(R.drawable.round_rect_3_dfd)
                .transform(new GlideRoundTransform(getContext(), 3)).into(headImage);
        // The user name and group name are re-read from their stores on every resume. The group
        // name uses the same truncation as applyWorkGroupInfo.
        settingNameText.setText(WorkGroupManager.getInstance().getUserName());
        if (groupNameText != null && !TextUtils.equals(groupNameText.getText(), PrefsStore.WorkGroupSettings.getGroupName())) {
            String groupName = PrefsStore.WorkGroupSettings.getGroupName();
            String okGoupName = WorkGroupManager.truncateByWidth(groupName, 20);
            if (groupName.length() > okGoupName.length()) {
                okGoupName += "...";
            }
            groupNameText.setText(okGoupName);
        }
        // An empty stored group id closes the host activity, which is what happens after a
        // successful quit clears the group.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too fast after the previous one is dropped, though it is still tracked.
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Built up front but used only by the self-info and group-name branches, which pick the
        // edit mode through the "_from_tag" extra.
        Intent intent = new Intent(getContext(), WorkSettingEditActivity.class);
        switch (v.getId()) {
            case R.id.ll_setting_info:
                EventReporter.reportWorkgroupSettingClick("myInfo", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
                intent.putExtra("_from_tag", "self_info");
                startActivity(intent);
                break;
            case R.id.picSyncTv:
            case R.id.setting_group_sync:
            case R.id.syncEntryTv: {
                EventReporter.reportWorkgroupSettingClick("syncSetting", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
                // The info object goes into DataStores under a key scoped to this activity, and
                // only the key is put in the intent. The put has to happen before startActivity so
                // the sync screen can read it. The stored value may be null if the first fetch has
                // not returned yet.
                DataStores.INSTANCE.put("work_group_info", this.getActivity(), WorkGroupInfo.class, workGroupInfo);
                Intent syncIntent = new Intent(getContext(), SyncSettingPageActivity.class);
                syncIntent.putExtra("work_group_info", StoreKey.valueOf("work_group_info", this.getActivity()));
                startActivity(syncIntent);
            }
            break;
            case R.id.ll_setting_group:
                // Re-fetches the info so the role decision uses fresh data. Non-managers go to the
                // management settings screen. Managers open the edit screen in group-name mode,
                // and the event is reported only on that path, after the launch.
                workGroupSettingModel.getWorkGroupInfo(getActivity(), (data) -> {
                    if (data == null) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }
                    workGroupInfo = data;
                    groupRole = workGroupInfo.getRole();
                    if (!GroupRoleUtils.isManagerRole(groupRole)) {
                        Intent manageIntent = new Intent(getContext(), WorkGroupManageSettingActivity.class);
                        manageIntent.putExtra("_mange_role", groupRole);
                        startActivity(manageIntent);
                        return;
                    }

                    intent.putExtra("_from_tag", "group_name");
                    startActivity(intent);
                    EventReporter.reportWorkgroupSettingClick("groupName", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));

                });
                break;
            case R.id.ll_manger_group:
                EventReporter.reportWorkgroupSettingClick("manageGroup", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
                // The role is fetched fresh, saved to prefs and followed by an account refresh
                // before the management screen opens with it. A null role shows a toast and opens
                // nothing.
                workGroupSettingModel.getGroupRole(getActivity(), (role) -> {
                    if (role == null) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }
                    Intent manageIntent = new Intent(getContext(), WorkGroupManageSettingActivity.class);
                    PrefsStore.WorkGroupSettings.setGroupRole(role.getGroup_role());
                    WorkGroupManager.getInstance().refreshAccountInfo();
                    manageIntent.putExtra("_mange_role", role.getGroup_role());
                    startActivity(manageIntent);
                });

                break;
            case R.id.tv_complaint: {
                // Opens the complaint web page in a general activity only while the host activity
                // is alive. No analytics event is sent for this entry.
                if (UiUtils.isActivityAlive(getActivity())) {
                    BizOperationInfo info = new BizOperationInfo();
                    BizOperationInfo.Result result = new BizOperationInfo.Result();
                    result.web_url = "https://t.1yb.co/mLYv";
                    info.result = result;
                    Bundle bundle = BundleUtils.ShareBundles.toShareBundle(info);
                    GeneralActivity.startFragment(getActivity(), FragmentFactory.WEB_VIEW, bundle);
                }
            }
            break;
            case R.id.iv_back_arrow:
                getActivity().finish();
                break;
            case R.id.llSaveToPc: {
                EventReporter.reportWorkgroupSettingClick("exportToComputer", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
                BizOperationInfo info = new BizOperationInfo();
                BizOperationInfo.Result result = new BizOperationInfo.Result();
                result.web_url = "http://h5.camera-app.example/export-web-intro";
                info.result = result;
                // The export introduction page opens through WebViewFragment with the URL wrapped
                // in an operation info object.
                WebViewFragment.openWithInfo(getActivity(), info);
            }
            break;
            case R.id.atv_quit_group: {
                EventReporter.reportWorkgroupSettingClick("ExitGroup", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
                // The quit dialog needs the current role to choose its wording, so the role is
                // fetched first. showQuitDialog handles a null role.
                workGroupSettingModel.getGroupRole(getActivity(), (data) -> showQuitDialog(data));

            }
            break;
            case R.id.vipStatusLl:
            case R.id.outdateInfoTv:
                EventReporter.reportWorkgroupSettingClick("VIPInfo", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
                // The VIP page is told whether the group is VIP, and it gets false when no info
                // has been loaded.
                HdGroupNavigator.showVipGroupWeb(getActivity(), workGroupInfo != null && workGroupInfo.isVip());
                break;
            // A tap on the row, not on the switch itself, flips the switch from code. userTouched
            // stays false, so the checked-change listener sends nothing and the single request
            // comes from changePhotoNotice. Example: the switch is on, so the snapshot is 1 and
            // newStatus is 0; the switch is unchecked and 0 is sent, and a failure checks it
            // again.
            case R.id.clPhotoNotice: {
                if (photoNoticeSwitch.isChecked()) {
                    noticeStateBeforeTouch = 1;
                } else {
                    noticeStateBeforeTouch = 0;
                }
                int newStatus;
                if (noticeStateBeforeTouch == 0) {
                    newStatus = 1;
                } else {
                    newStatus = 0;
                }
                if (newStatus == 1) {
                    photoNoticeSwitch.setChecked(true);
                } else {
                    photoNoticeSwitch.setChecked(false);
                }
                changePhotoNotice(newStatus);
                break;
            }
        }

        // Runs after the dispatch for every id, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A null role shows a toast and no dialog. When the role has no display name, the plain quit
     * message is shown. Otherwise a manager warning is shown with a coloured message and a visible
     * title. The left button is made visible and only dismisses the dialog.
     */
    private void showQuitDialog(GroupRole role) {
        if (role == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }

        CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                if (TextUtils.isEmpty(GroupRoleUtils.getRoleName(role.getGroup_role()))) {
                    ((TextView) holder.getView(R.id.message)).setText(getString(R.string.sure_quit_the_work_group));
                } else {
                    ((TextView) holder.getView(R.id.message)).setText(getString(R.string.manager_sure_quit_the_work_group));
                    ((TextView) holder.getView(R.id.message)).setTextColor(getResources().getColor(R.color.color_8a0));
                    holder.getView(R.id.title).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.title)).setText(getString(R.string.manager_are_you_quit));
                }

                holder.getView(R.id.dialog_left_btn).setVisibility(View.VISIBLE);

                holder.getView(R.id.dialog_left_btn).setOnClickListener(v -> {
                            dialog.dismiss();
                        }
                );

                // The dialog is dismissed right after the request is sent, without waiting for the
                // response. The callback dismisses it again only when data is null.
                holder.getView(R.id.confirm).setOnClickListener(v -> {
                    workGroupSettingModel.quitWorkGroup(new WorkGroupSettingModel.WorkSettingCallback() {
                        @Override
                        public void onWorkSettingDataBack(WorkStatus data) {
                            if (data == null) {
                                ToastUtils.showToastResId(R.string.net_work_data_error);
                                dialog.dismiss();
                                return;
                            }

                            // Every non-null status goes to handleLoginFailure first. Status 0
                            // logs out and closes the activity, after first opening the
                            // join-or-create screen when the sync list, read after logout, has 0
                            // or 1 entries. The getActivity check is there because the callback
                            // can arrive after the fragment has detached. Statuses -3 and -9 show
                            // the quit-group dialog, and other statuses do nothing more.
                            WorkGroupManager.getInstance().handleLoginFailure(data.getStatus(), getActivity());
                            if (data.getStatus() == 0) {
                                WorkGroupManager.getInstance().logout();
                                if (getActivity() != null) {
                                    if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 1 || PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 0) {
                                        Intent intent = new Intent(getActivity(), JoinOrCreateEntryActivity.class);
                                        startActivity(intent);
                                    }
                                    getActivity().finish();
                                }

                            } else if (data.getStatus() == -3 || data.getStatus() == -9) {
                                WorkGroupManager.getInstance().showQuitGroupDialog(getActivity());
                            }
                        }
                    });

                    dialog.dismiss();
                });
            }
        });
    }

    /**
     * Reports an on or off event, then asks the model to save the new state. tempStatus captures
     * the snapshot at call time, so a touch made while the request is pending cannot change the
     * state to roll back to. If the update reports failure, the switch goes back to that captured
     * state, and since userTouched is false no new request is sent.
     */
    private void changePhotoNotice(int updateStaus) {
        int tempStatus = noticeStateBeforeTouch;//0 关闭 1开启
        if (updateStaus == 1) {
            EventReporter.reportWorkgroupSettingClick("banPhotoNoticeOn", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
        } else {
            EventReporter.reportWorkgroupSettingClick("banPhotoNoticeOff", WorkGroupManager.getInstance().getGroupId(), GroupRoleUtils.getRoleKey(groupRole));
        }
        workGroupSettingModel.updatePhotoNoticeSetting(getActivity(), updateStaus, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuc) {
                if (!isSuc) {
                    if (tempStatus == 1) {
                        photoNoticeSwitch.setChecked(true);
                    } else {
                        photoNoticeSwitch.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Initialized when the fragment is constructed, so it exists before onCreate registers it. A
     * null value hides the loading indicator and logs an error. true hides the keyboard, then
     * shows loading, and false hides it.
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            handleLoading(isLoading);
        }

        public void handleLoading(Boolean isLoading) {
            if (isLoading == null) {
                hideLoading();
                com.orhanobut.logger.Logger.t(getClass().getSimpleName()).e("isLoading == null");
                return;
            }
            if (isLoading) {
                hideKeyboard();
                showLoading();
            } else {
                hideLoading();
            }
        }
    };

    /**
     * Activity results that reach this fragment are also passed to ExperienceViewUtil. The
     * industry picker result does not come here, because the picker is started from the
     * ResultFragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ExperienceViewUtil.onGuideResult(getActivity(), requestCode, resultCode, data);
    }
}

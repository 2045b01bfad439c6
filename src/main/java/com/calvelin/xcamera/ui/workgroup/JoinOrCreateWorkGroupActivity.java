/*
 * Create-group screen: the user types a group name and picks an industry, then createNewWorkGroup
 * sends both, with the stored user id, through the view model. industryCode and industryName start
 * from prefs, are checked against the list that loadIndustryTypes fetches, are replaced by the
 * picker's result (request 101), and are written back to prefs when a create response arrives.
 * After a successful create the group id is stored, the group list is synced in the background,
 * and openCreatedGroup either loads the group watermark or routes to the invite page with a
 * GroupArgs. A watermark result posts WorkGroupOpenEvent, which also closes
 * JoinOrCreateEntryActivity. The title view's alpha shows whether both a name and an industry code
 * are set.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.RouterService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WorkGroupNameBinding;
import com.calvelin.xcamera.data.model.bean.WorkGroupCreateIndustryResponse;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.workgroup.event.JoinFinishEvent;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupOpenEvent;
import com.calvelin.xcamera.ui.workspace.Industrytype.IndustryTypesActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ShakeAnimator;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog.InvalidCharFilter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;

/**
 * 创建团队：输入团队名称并选择行业
 */
public class JoinOrCreateWorkGroupActivity extends BindingViewModelActivity<WorkGroupNameBinding, WorkGroupApi> implements CreateWorkGroupView {
    /**
     * Extra key that carries the loaded IndustryTypeData to the industry picker; the value is null
     * if the list has not loaded yet.
     */
    public static final String INDUSTRY_TYPE_CHOOSE = "_industry_type_choose";
    /**
     * Extra key that passes the current industry code to the picker.
     */
    public static final String INDUSTRY_TYPE_CHOOSE_CODE = "_industry_type_choose_code";
    /**
     * Extra key under which the picker's result returns, as either a top-level type or a sub-type.
     */
    public static final String INDUSTRY_TYPE_CHOOSE_DATA = "_industry_type_choose_data";

    private String fromPage;
    /**
     * Taken from HAS_NO_GROUP; false unless the starter passed true, as JoinOrCreateEntryActivity
     * does.
     */
    private boolean hasNoGroup = false;
    /**
     * Null until loadIndustryTypes succeeds with data.
     */
    private IndustryTypeData industryTypeData;
    /**
     * After a picker result at most one of these two is non-null, because choosing one clears the
     * other.
     */
    private IndustryTypeData.IndustryTypesBean selectedIndustryType;
    private IndustryTypeData.IndustryTypesBean.SubTypesBean selectedSubType;

    /**
     * Empty means no industry chosen: createNewWorkGroup refuses to send, and updateConfirmButton
     * dims the title.
     */
    private String industryCode = "";
    private String industryName = "";

    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_work_group_join_create;
    }

    @Override
    protected BindingModel scheduleClipboardCheck() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(savedInstanceState);
        LoginPhoneManager.getInstance().loginInProgress = false;
        fromPage = getIntent().getStringExtra(JoinOrCreateEntryActivity.FROM);
        EventBus.getDefault().register(this);
        binding.setHandler(this);
        hasNoGroup = getIntent().getBooleanExtra(JoinOrCreateEntryActivity.HAS_NO_GROUP, false);
        binding.name.setFocusable(true);
        binding.name.setFocusableInTouchMode(true);
        binding.name.requestFocus();
        // Filters run in array order: the weighted length cap of 32 first, then InvalidCharFilter.
        binding.name.setFilters(new InputFilter[]{new ChineseCharWeightFilter(32), new InvalidCharFilter()});
        // The keyboard is shown 200 ms after onCreate rather than immediately.
        binding.name.postDelayed(this::showNameKeyboard, 200L);

        // Restores the industry saved after an earlier create attempt; loadIndustryTypes later
        // confirms it or clears it.
        industryCode = PrefsStore.getStringByKey(R.string.key_group_industry_code);
        industryName = PrefsStore.getStringByKey(R.string.key_group_industry_name);
        if (!TextUtils.isEmpty(industryCode)) {
            binding.atvIndustryName.setText(industryName);
        }

        loadIndustryTypes();
        // Sets the initial title alpha from the current text and the restored code.
        updateConfirmButton(binding.name.getText().toString(), industryCode);

        binding.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher passes trimmed text, so a name made only of spaces trims to empty
                // and gives alpha 0.3.
                updateConfirmButton(s.toString().trim(), industryCode);
            }
        });
    }

    private void showNameKeyboard() {
        CommonUtils.KeyboardUtil.showKeyboard(this, binding.name);
    }

    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return WorkGroupApi.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WorkGroupApi();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void createNewWorkGroup() {
        // Each check shakes the field at fault and returns before any request; a name of only
        // spaces counts as empty here.
        if (TextUtils.isEmpty(binding.name.getText().toString().trim())) {
            ToastUtils.showToastResId(R.string.group_name_no_empty);
            ShakeAnimator.Companion.shake(binding.llGroupName);
            return;
        }

        if (TextUtils.isEmpty(industryCode)) {
            ToastUtils.showToast(getString(R.string.please_choose) + getString(R.string.industry_types));
            ShakeAnimator.Companion.shake(binding.llSection);
            return;
        }

        Logger.INSTANCE.logDebug("JoinOrCreateWorkGroupActivity", "create work group start");
        // onSuccess only delegates to handleCreateResponse, which calls the base onSuccess itself.
        viewModel.createWorkGroupIndustry(PrefsStore.WorkGroupSettings.getWechatUserId(), binding.name.getText().toString(), industryCode, new RequestObserver<BaseResponse<WorkGroupCreateIndustryResponse>>(viewModel) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupCreateIndustryResponse> workGroupCreateResponse) {
                handleCreateResponse(workGroupCreateResponse);
            }

            // 处理创建团队的返回
            public void handleCreateResponse(BaseResponse<WorkGroupCreateIndustryResponse> result) {
                super.onSuccess(result);
                // 保存行业信息
                PrefsStore.setStringByKey(R.string.key_group_industry_code, industryCode);
                PrefsStore.setStringByKey(R.string.key_group_industry_name, industryName);
                if (result == null || result.data == null) {
                    Logger.INSTANCE.logEvent("get_workgroup_create_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "result == null || result.data == null").getJson());
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    return;
                }
                WorkGroupCreateIndustryResponse response = result.data;


                Logger.INSTANCE.logDebug("JoinOrCreateWorkGroupActivity", "create work group success, status = " + response.getStatus());
                // Every status first goes to handleLoginFailure; apart from -7, any status then
                // continues as a created group.
                WorkGroupManager.getInstance().handleLoginFailure(response.getStatus(), JoinOrCreateWorkGroupActivity.this);
                // Status -7 shows the already_in_workgroup message with only confirm visible;
                // confirm stores the returned group id and opens that group without reporting a
                // create or syncing the list.
                if (response.getStatus() == -7) {

                    CommonDialogs.showConfirmDialog(JoinOrCreateWorkGroupActivity.this, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                            messageTv.setText(getString(R.string.already_in_workgroup));
                            // Cancel is hidden, though it is still wired to dismiss.
                            holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
                            TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                            tvConfirm.setText(R.string.ok);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                PrefsStore.WorkGroupSettings.setGroupId(response.getGroupID());
                                dialog.dismiss();
                                openCreatedGroup(response.getGroupID(), response.getInviteID());
                            });
                        }
                    });
                    return;
                }

                EventReporter.reportCreateGroup(binding.name.getText().toString().trim(), response.getGroupID(), industryCode);

                Logger.INSTANCE.logDebug("JoinOrCreateWorkGroupActivity", "create work group success, group id = "
                        + response.getGroupID() + ", invite_id = " + response.getInviteID());
                // The new group id is stored before the list sync and the navigation.
                PrefsStore.WorkGroupSettings.setGroupId(response.getGroupID());
                syncGroupList();
                openCreatedGroup(response.getGroupID(), response.getInviteID());
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                ToastUtils.showToastResId(R.string.net_work_data_error);
                // Re-evaluates the title alpha from the current name and code after the failure.
                updateConfirmButton(binding.name.getText().toString(), industryCode);
                Logger.INSTANCE.logEvent("get_workgroup_create_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "getMessage:" + t.getMessage()).getJson());
            }
        });
    }

    // 同步团队列表
    private void syncGroupList() {
        // Runs in the background: its errors go to ignoreError, which does nothing, and
        // openCreatedGroup does not wait for the result.
        new NetWorkServiceImplKt().requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId())
                .subscribe(response -> handleSyncResponse(response), JoinOrCreateWorkGroupActivity::ignoreError);
    }

    // 结果处理
    private static void handleSyncResponse(BaseResponse response) throws Exception {
        // The list is stored only when both the outer response and its data report OK; otherwise
        // this code writes nothing to prefs.
        if (!BaseResponse.isOk(response) || !BaseResponseData.isOk((BaseResponseData) response.data)) {
            return;
        }

        PrefsStore.WorkGroupSettings.setWorkGroupSyncList(((WorkGroupSyncList) response.data).getGroups());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinFinish(JoinFinishEvent b) {
        finish();
    }

    public void joinWorkGroup() {
        // Starts the join screen without the FROM or HAS_NO_GROUP extras.
        Intent intent = new Intent(this, JoinWorkGroupActivity.class);
        startActivity(intent);
    }

    @Override
    public void chooseIndustryType() {
        Intent intent = new Intent(this, IndustryTypesActivity.class);
        intent.putExtra(INDUSTRY_TYPE_CHOOSE, industryTypeData);
        intent.putExtra(INDUSTRY_TYPE_CHOOSE_CODE, industryCode);
        // Request code 101 is matched in onActivityResult to read the chosen type.
        startActivityForResult(intent, 101);
    }

    private void openCreatedGroup(String groupId, String inviteId) {
        Logger.INSTANCE.logInfo("JoinOrCreateWorkGroupActivity", "toWorkGroup from " + fromPage);
        // These three source pages load the group watermark and return without finishing;
        // onWatermarkResult finishes once a non-null result arrives. Every other source routes to
        // the invite page with request code 103 and finishes right away.
        if (TextUtils.equals(fromPage, "_group_watermark_fragment")
                || TextUtils.equals(fromPage, "ChooseTemplateActivity")
                || TextUtils.equals(fromPage, "_WorkGroupGuideActivity")) {
            requestGroupWatermark();
            return;
        } else if (hasNoGroup) {
            GroupArgs args = new GroupArgs(groupId, binding.name.getText() != null ? binding.name.getText().toString() : "", inviteId);
            com.calvelin.android.framework.ServiceLocator.getInstance(RouterService.class).newRoute(InviteMemberActivityWhenGroupCreated.class).putParcelable("KEY_GROUP_ARGS", args).build().onResult(103);
        } else {
            // Only this branch clears the joined flag; otherwise both branches build the same
            // GroupArgs from the group id, the typed name and the invite id.
            PrefsStore.WorkGroupSettings.setGroupJoined(false);
            GroupArgs args = new GroupArgs(groupId, binding.name.getText() != null ? binding.name.getText().toString() : "", inviteId);
            com.calvelin.android.framework.ServiceLocator.getInstance(RouterService.class).newRoute(InviteMemberActivityWhenGroupCreated.class).putParcelable("KEY_GROUP_ARGS", args).build().onResult(103);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestGroupWatermark() {
        // With a null view model nothing is requested and the screen stays open.
        if (viewModel != null)
            viewModel.loadGroupWatermark(this, true, this::onWatermarkResult);
    }

    private void onWatermarkResult(GroupWatermarkInfoAll data) {
        Logger.INSTANCE.logDebug("JoinOrCreateWorkGroupActivity", "request group watermark success");
        if (data != null) {
            //首先检测状态码是否正确
            int retCode = data.getStatus();
            // Status 0 saves the whole watermark info, posts WorkGroupOpenEvent so that
            // JoinOrCreateEntryActivity also closes, and finishes.
            if (retCode == 0) {
                // 保存到prefs
                PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(data);
                EventBus.getDefault().post(new WorkGroupOpenEvent());
                finish();
            } else {
                String finalContent;
                // Maps -2, -3 and -9 to their messages; any other non-zero status shows an empty
                // message.
                if (data.getStatus() == -2)//团队不存在
                {
                    finalContent = getString(R.string.work_group_id_not_exit);
                } else if (data.getStatus() == -3)//不在团队中
                {
                    finalContent = getString(R.string.not_in_work_group);
                } else if (data.getStatus() == -9)//已经退出团队
                {
                    finalContent = getString(R.string.you_had_quit_group);
                } else {
                    finalContent = "";
                }
                CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                        TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                        messageTv.setText(finalContent);
                        holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                        holder.getView(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
                        TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                        tvConfirm.setText(R.string.confirm);
                        holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                            // Confirm clears local state for the stored group: it deletes the
                            // record through deleteByName with the group id, then clears the
                            // selected watermark, the watermark name and id, and the group key,
                            // posts the open event and finishes.
                            StoreLocator.getService(WorkGroupRecordDao.class).deleteByName(PrefsStore.WorkGroupSettings.getGroupId());
                            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect((WatermarkContent) null);
                            PrefsStore.setWaterMarkNameAndId("", "");
                            PrefsStore.WorkGroupSettings.setGroupKey("");
                            EventBus.getDefault().post(new WorkGroupOpenEvent());
                            finish();
                            dialog.dismiss();
                        });
                    }
                });
            }
        } else {
            // A null result leaves the screen open and only re-evaluates the title alpha.
            updateConfirmButton(binding.name.getText().toString(), industryCode);
        }
    }

    private void loadIndustryTypes() {
        // onSuccess only delegates to handleIndustryTypes, which calls the base onSuccess itself.
        viewModel.requestIndustryTypes(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<IndustryTypeData>>(viewModel, false) {
            @Override
            public void onSuccess(BaseResponse<IndustryTypeData> practice) {
                handleIndustryTypes(practice);
            }

            //收到查询行业信息处理
            public void handleIndustryTypes(BaseResponse<IndustryTypeData> result) {
                super.onSuccess(result);
                // Without data, industryTypeData stays null (so the picker receives null) and a
                // restored code remains unchecked.
                if (result == null || result.data == null) {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    return;
                }

                Logger.INSTANCE.logDebug("JoinOrCreateWorkGroupActivity", "request industry type success");
                industryTypeData = result.data;

                // Looks for the restored code among the top-level types first, then among each
                // type's sub-types. If nothing matches, the title, name and code are all cleared, so
                // an industry must be chosen again before create.
                if (!TextUtils.isEmpty(industryCode)) {
                    boolean findIt = false;
                    if (industryTypeData.getIndustryTypes() != null && industryTypeData.getIndustryTypes().size() > 0) {
                        for (IndustryTypeData.IndustryTypesBean bean : industryTypeData.getIndustryTypes()) {
                            // Example: a restored code that belongs to a sub-type of the second
                            // top-level type fails the first type's code and its sub-types, then
                            // matches among the second type's sub-types. A sub-type match breaks
                            // only the inner loop, so later top-level types are still compared.
                            if (TextUtils.equals(bean.getCode(), industryCode)) {
                                industryName = bean.getName();
                                binding.atvIndustryName.setText(industryName);
                                findIt = true;
                                break;
                            } else {
                                if (bean.getSubTypes() != null && bean.getSubTypes().size() > 0) {
                                    for (IndustryTypeData.IndustryTypesBean.SubTypesBean subBean : bean.getSubTypes()) {
                                        if (TextUtils.equals(industryCode, subBean.getCode())) {
                                            industryName = subBean.getName();
                                            binding.atvIndustryName.setText(industryName);
                                            findIt = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!findIt) {
                        // Clearing the code dims the title and makes createNewWorkGroup require a
                        // new choice.
                        industryCode = "";
                        industryName = "";
                        binding.atvIndustryName.setText("");
                        updateConfirmButton(binding.name.getText().toString(), industryCode);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // On failure the restored code stays in place, unverified.
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.INSTANCE.logDebug("JoinOrCreateWorkGroupActivity", "onActivityResult requestCode = " + requestCode);
        // 101 is the industry picker started by chooseIndustryType; 103 is the invite page routed
        // from openCreatedGroup.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {// 行业选择返回
                Parcelable parcelable = data.getParcelableExtra(INDUSTRY_TYPE_CHOOSE_DATA);
                // A result of any other type leaves the code and name unchanged, though the alpha
                // is still re-evaluated.
                if (parcelable instanceof IndustryTypeData.IndustryTypesBean) {
                    selectedIndustryType = (IndustryTypeData.IndustryTypesBean) parcelable;
                    selectedSubType = null;
                    industryCode = selectedIndustryType.getCode();
                    industryName = selectedIndustryType.getName();
                    binding.atvIndustryName.setText(industryName);
                } else if (parcelable instanceof IndustryTypeData.IndustryTypesBean.SubTypesBean) {
                    selectedSubType = (IndustryTypeData.IndustryTypesBean.SubTypesBean) parcelable;
                    selectedIndustryType = null;
                    industryCode = selectedSubType.getCode();
                    industryName = selectedSubType.getName();
                    binding.atvIndustryName.setText(industryName);
                }

                updateConfirmButton(binding.name.getText().toString(), industryCode);
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {// 邀请成员页返回
                // Returning OK from the invite page closes this screen.
                finish();
            }
        }
    }

    /**
     * Example: name Team with an empty code gives alpha 0.3, and once a code is set the alpha is
     * 1. The value only changes the title's look, because createNewWorkGroup runs its own checks.
     */
    private void updateConfirmButton(String groupName, String industryCode) {
        if (TextUtils.isEmpty(groupName) ||
                TextUtils.isEmpty(industryCode)) {
            binding.tvTitle.setAlpha(0.3f);
        } else {
            binding.tvTitle.setAlpha(1);
        }
    }

    /**
     * Empty error consumer for the sync; after a failed sync this code writes nothing to prefs.
     */
    private static void ignoreError(Throwable throwable) throws Exception {

    }
}

/*
 * Builds the work-group management menu, a set of rows that each log a click event and then open a
 * settings screen. Most rows open PictureRightActivity, told apart only by a title string in the
 * "_title_source" extra. Create the fragment through newInstance. Its arguments supply the group
 * id used in logged events and a role value that decides whether the ownership-transfer row
 * appears. The apply-to-join row follows a Boolean LiveData on the application model, and the
 * how-to-use row is hidden when no help URL is stored. A successful transfer result hides the
 * transfer row, and resuming without a stored group id closes the host activity.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.setting.ContactUsFragment;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.workgroup.transformanager.TransformManagerActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.department.org.ListOrgActivity;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.Objects;

/**
 * 工作组管理
 */
public class WorkGroupManageFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout managerSettingLayout;   // 管理员设置
    private LinearLayout picCheckLayout;         // 照片查看权限
    private LinearLayout memberManageLayout;     // 成员管理
    private LinearLayout rightToDoLayout;        // 怎么用
    private LinearLayout sharePermissionLayout;  // 工作组分享权限
    private LinearLayout delPicPermissionLayout; // 成员删图权限
    private LinearLayout phonePermissionLayout; // 成员手机号查看权限
    private LinearLayout transformLayout;        // 转让超管
    private LinearLayout applyRightLayout;       // 申请加入权限
    private LinearLayout collectPhotoLayout; // “采集照片权限”
    private LinearLayout departmentLayout; // 部门管理
    private View transformLineView;              // 超管分割线
    private View applyRightLineView;            // 申请加入权限分割线
    private AppCompatTextView manageGroupButton; // 打开manageGroup弹窗的button
    /**
     * Read from the "groupID" argument; stays null when no arguments were set.
     */
    private String groupId;

    /**
     * Distinct codes let onActivityResult tell which launched screen is returning; only
     * transformRequestCode is acted on there.
     */
    private final int memberManageRequestCode = 101;
    private final int sharePermissionRequestCode = 102;
    private final int transformRequestCode = 103;

    /**
     * The keys written here must match those read in onViewCreated: "_mange_role" for the role and
     * "groupID" for the group id.
     */
    public static WorkGroupManageFragment newInstance(int mangerRole, String groupId){
        WorkGroupManageFragment manageFragment = new WorkGroupManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_mange_role",mangerRole);
        bundle.putString("groupID",groupId);
        manageFragment.setArguments(bundle);
        return manageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workgroup_manage,null);
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        managerSettingLayout = view.findViewById(R.id.llManagerSetting);
        picCheckLayout = view.findViewById(R.id.llPicCheckRight);
        memberManageLayout = view.findViewById(R.id.llMangeMember);
        rightToDoLayout = view.findViewById(R.id.llMangerRightToDo);
        sharePermissionLayout = view.findViewById(R.id.llWorkGroupSharePermission);
        delPicPermissionLayout = view.findViewById(R.id.llMemberDelPicPermission);
        collectPhotoLayout = view.findViewById(R.id.llCollectPhotoPermissions);
        departmentLayout = view.findViewById(R.id.llDepartmentManagement);
        transformLineView = view.findViewById(R.id.lineTransform);
        transformLayout = view.findViewById(R.id.llTransformMangeMember);
        phonePermissionLayout = view.findViewById(R.id.llMemberPhonePermission);
        applyRightLayout = view.findViewById(R.id.llApplyRight);
        applyRightLineView = view.findViewById(R.id.llApplyRightLine);
        managerSettingLayout.setOnClickListener(this);
        picCheckLayout.setOnClickListener(this);
        memberManageLayout.setOnClickListener(this);
        rightToDoLayout.setOnClickListener(this);
        sharePermissionLayout.setOnClickListener(this);
        delPicPermissionLayout.setOnClickListener(this);
        collectPhotoLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        transformLayout.setOnClickListener(this);
        phonePermissionLayout.setOnClickListener(this);
        applyRightLayout.setOnClickListener(this);
        if (getArguments() != null) {
            groupId = getArguments().getString("groupID");
        }
        // The transfer row and its divider show only when the role argument is exactly 1. A
        // missing argument defaults to 0 and hides them, and so does newInstance(2, id).
        if (getArguments() != null && getArguments().getInt("_mange_role",0) == 1){
            transformLineView.setVisibility(View.VISIBLE);
            transformLayout.setVisibility(View.VISIBLE);
        }else {
            transformLineView.setVisibility(View.GONE);
            transformLayout.setVisibility(View.GONE);
        }
        // There is no else branch, so the row keeps its layout-defined visibility when a URL is
        // stored.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWebviewUrlManager())){
            rightToDoLayout.setVisibility(View.GONE);
        }
        manageGroupButton = view.findViewById(R.id.tvManageGroup);
        manageGroupButton.setOnClickListener(v -> showSettingsDialog(v));
        // The view's lifecycle owner stops updates once the view is destroyed and avoids stacking
        // observers when the view is recreated. Each emitted value, including the latest one
        // delivered on start, toggles the apply row.
        TodayApplication.getApplicationModel().errorCode.observe(getViewLifecycleOwner(), this::updateApplyRightVisibility);
    }

    /**
     * Shows ContactUsFragment as a dialog tagged "manageGroup", then reports the click to the
     * analytics SDK. requireNonNull throws if the fragment is detached.
     */
    private void showSettingsDialog(View view) {
        new ContactUsFragment()
                .show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "manageGroup");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The divider and the row always change together, so no lone divider is left showing.
     */
    private void updateApplyRightVisibility(Boolean showApply) {
        if (showApply) {
            applyRightLineView.setVisibility(View.VISIBLE);
            applyRightLayout.setVisibility(View.VISIBLE);
        } else {
            applyRightLineView.setVisibility(View.GONE);
            applyRightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch logs first, then starts its target screen. Some branches log through
        // EventReporter with a click name; others log through LogService with a JSON of clickItem
        // and groupID under "workgroup_manage_group_page_click".
        switch (view.getId()){
            case R.id.llManagerSetting:
                EventReporter.reportManageGroupClick("setManager");
                startActivity(new Intent(getContext(), ManagerSettingActivity.class));
                break;
            case R.id.llPicCheckRight:
                EventReporter.reportManageGroupClick("photoPermission");
                // PictureRightActivity serves several permission pages, and the localized string
                // in "_title_source" is the only thing this fragment passes to choose which one.
                Intent picIntent= new Intent(getContext(),PictureRightActivity.class);
                picIntent.putExtra("_title_source", UiUtils.getString(R.string.picture_look_right));
                startActivity(picIntent);
                break;
            case R.id.llMangeMember:
                EventReporter.reportManageGroupClick("manageMember");
                // Started for result, as is the share-permission screen, but onActivityResult
                // ignores both request codes.
                startActivityForResult(new Intent(getContext(), MemberManageActivity.class), memberManageRequestCode);
                break;
            case R.id.llMemberDelPicPermission:
                EventReporter.reportManageGroupClick("memberDeletePermission");
                Intent intent = new Intent(getContext(),PictureRightActivity.class);
                intent.putExtra("_title_source", UiUtils.getString(R.string.member_del_pic_permission));
                startActivity(intent);
                break;
            case R.id.llMangerRightToDo:
                EventReporter.reportManageGroupClick("howToUse");
                BizOperationInfo bizOperationInfo = new BizOperationInfo();
                BizOperationInfo.Result result = new BizOperationInfo.Result();
                // The stored help URL is wrapped in a BizOperationInfo result because
                // WebViewFragment.openWithInfo takes that bean.
                result.web_url = PrefsStore.WorkGroupSettings.getWebviewUrlManager();
                bizOperationInfo.result = result;
                WebViewFragment.openWithInfo(getActivity(), bizOperationInfo);
                break;
            case R.id.llWorkGroupSharePermission:
                JsonHelper.JsonBuilder sharePermissionEvent = new JsonHelper.JsonBuilder();
                sharePermissionEvent.put("clickItem","sharePermission");
                sharePermissionEvent.put("groupID", groupId);
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_manage_group_page_click",sharePermissionEvent.getJson());
                startActivityForResult(new Intent(getContext(),WorkGroupShareManageActivity.class), sharePermissionRequestCode);
                break;
            case R.id.llTransformMangeMember:
                JsonHelper.JsonBuilder transferEvent = new JsonHelper.JsonBuilder();
                transferEvent.put("clickItem","transferChiefManager");
                transferEvent.put("groupID",groupId);
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_manage_group_page_click",transferEvent.getJson());
                Intent transferIntent = new Intent(getContext(), TransformManagerActivity.class);
                // The group id is passed on so the transfer screen works on the same group named
                // in the logged event.
                transferIntent.putExtra("groupID", groupId);
                startActivityForResult(transferIntent, transformRequestCode);
                break;
            case R.id.llMemberPhonePermission:
                EventReporter.reportManageGroupClick("checkPhoneNumberPermission");
                Intent phoneIntent= new Intent(getContext(),PictureRightActivity.class);
                phoneIntent.putExtra("_title_source", UiUtils.getString(R.string.phone_call_right));
                startActivity(phoneIntent);
                break;
            case R.id.llApplyRight:
                EventReporter.reportManageGroupClick("applyJoinPermission");
                Intent inIntent = new Intent(getContext(), PictureRightActivity.class);
                inIntent.putExtra("_title_source", UiUtils.getString(R.string.apply_join_right));
                startActivity(inIntent);
                break;
            case R.id.llCollectPhotoPermissions:
                JsonHelper.JsonBuilder collectionEvent = new JsonHelper.JsonBuilder();
                collectionEvent.put("clickItem", "collectionPermission");
                collectionEvent.put("groupID", groupId);
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_manage_group_page_click", collectionEvent.getJson());
                Intent collectPhotoIntent = new Intent(getContext(), PictureRightActivity.class);
                collectPhotoIntent.putExtra("_title_source", UiUtils.getString(R.string.collect_photo_permissions));
                startActivity(collectPhotoIntent);
                break;
            case R.id.llDepartmentManagement:
                JsonHelper.JsonBuilder builder = new JsonHelper.JsonBuilder();
                builder.put("clickItem", "departmentManagement");
                builder.put("groupID", groupId);
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_manage_group_page_click", builder.getJson());
                // Opens the org list for WorkGroupManager's current group id, not the groupId
                // field logged just above.
                ListOrgActivity.Companion.start(getActivity(), WorkGroupManager.getInstance().getGroupId(), null);
                break;
                default:
        }
        // Runs after the switch for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the transfer screen is handled; everything else goes only
        // to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == transformRequestCode){
            // Success is recognised only when the extra holds the literal
            // "ChooseNewMangerFragment"; any other value shows nothing.
            if (TextUtils.equals(data.getStringExtra("ChooseNewMangerFragment"),"ChooseNewMangerFragment")){
                ToastUtils.showCustomToast("转让成功");
                // The row stays hidden until onViewCreated runs again and re-reads the role
                // argument.
                transformLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including returns from the screens launched above. With no
        // stored group id the host activity is closed, and requireNonNull throws if the fragment
        // is detached.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())){
            Objects.requireNonNull(getActivity()).finish();
        }
    }
}

/*
 * Entry screen that leads to creating or joining a work group, contacting support, sharing a mini
 * program, or watching an example video. The binding receives this activity through
 * setWorkgroupItem, and the WorkGroupEntryView methods below are its actions. createWg and joinWg
 * start the next screens with this page's FROM value and HAS_NO_GROUP set to true, and
 * JoinOrCreateWorkGroupActivity reads both. While registered on EventBus, from onCreate to
 * onDestroy, the page finishes on a WorkGroupOpenEvent, which JoinOrCreateWorkGroupActivity posts
 * after a group watermark result. When a user id is stored, the member's nickname and head image
 * are fetched and saved to prefs.
 */
package com.calvelin.xcamera.ui.workgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.framework.store.DataStores;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WorkgroupBinding2;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupOpenEvent;
import com.calvelin.xcamera.ui.workspace.WorkGroupSettingModel;
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity;
import com.calvelin.xcamera.ui.workspace.WorkSettingEditActivity;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;

public class JoinOrCreateEntryActivity extends BindingViewModelActivity<WorkgroupBinding2, WorkGroupApi> implements WorkGroupEntryView {
    /**
     * Intent extra key for the page that opened this flow; it is read here and forwarded unchanged
     * to the create and join screens.
     */
    public static final String FROM = "_from";
    /**
     * Intent extra key that createWg and joinWg set to true; JoinOrCreateWorkGroupActivity reads
     * it with a default of false to decide whether to clear the joined flag before routing to the
     * invite page.
     */
    public static final String HAS_NO_GROUP = "_has_no_group";

    private String fromPage;
    /**
     * Assigned only in loadUserInfo, so it stays null when no user id is stored.
     */
    private WorkGroupSettingModel settingModel;

    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_join_create_entry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(savedInstanceState);
        // Null when the starter set no FROM extra; it is then forwarded as null.
        fromPage = getIntent().getStringExtra(FROM);
        // Paired with the unregister in onDestroy; while registered, wgOpen closes this page.
        EventBus.getDefault().register(this);
        binding.setWorkgroupItem(this);

        if (binding.titleBar != null) {
            binding.titleBar.setTitle("创建/加入团队");
            binding.titleBar.setRightText("我的");
            binding.titleBar.getRightText().setTextColor(getResources().getColor(R.color.color_222222));
            binding.titleBar.getRightText().setOnClickListener(v -> {
                EventReporter.reportMultiGroupClick("mine");
                Intent intent = new Intent(this, WorkSettingEditActivity.class);
                intent.putExtra("_from_tag", "self_info");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // The title bar's back arrow goes through exitPage, which finishes without the back report
        // that onBack sends.
        binding.titleBar.setBackClickListener(this::exitPage);


        // With an empty stored user id the settings model is never created and no request is made.
        if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            loadUserInfo();
        }
    }

    private Unit exitPage() {
        finish();
        return null;
    }

    private void loadUserInfo() {
        // Built from the stored user id and group id; the callback receives a plain Object, which
        // handleUserInfo casts to UserInfo.
        settingModel = new WorkGroupSettingModel(PrefsStore.WorkGroupSettings.getWechatUserId(), PrefsStore.WorkGroupSettings.getGroupId());
        settingModel.getUserInfo(this, new WorkGroupSettingModel.DataCallback() {
            @Override
            public void onDataBack(Object data) {
                handleUserInfo((UserInfo) data);
            }

            // 获得组员信息处理
            public void handleUserInfo(UserInfo info) {
                // A null result shows the network error toast and leaves the saved name and head
                // image unchanged.
                if (info == null) {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    return;
                }

                // 保存用户信息
                PrefsStore.WorkGroupSettings.setWechatUsername(info.getNickname());
                PrefsStore.WorkGroupSettings.setGroupHeadImg(info.getHeadimgurl());
            }
        });
    }

    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return WorkGroupApi.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WorkGroupApi();
    }

    public void onBack() {
        // Reports the back click before finishing, unlike the title bar path.
        EventReporter.reportAddGroupPageClick("back");
        finish();
    }

    @Override
    public void createWg() {
        // Taps that ClickGuard.isFastClick flags are dropped before any report or navigation.
        if (CommonUtils.ClickGuard.isFastClick()) {
            return;
        }
        EventReporter.reportAddGroupPageClick("createGroup");
        Intent intent = new Intent(this, JoinOrCreateWorkGroupActivity.class);
        intent.putExtra(FROM, fromPage);
        intent.putExtra(HAS_NO_GROUP, true);
        startActivity(intent);
    }

    @Override
    public void joinWg() {
        if (CommonUtils.ClickGuard.isFastClick()) {
            return;
        }
        EventReporter.reportAddGroupPageClick("addGroup");
        Intent intent = new Intent(this, JoinWorkGroupActivity.class);
        intent.putExtra(FROM, fromPage);
        intent.putExtra(HAS_NO_GROUP, true);
        startActivity(intent);
    }

    @Override
    public void contact() {
        CameraUtils.openCustomerService(this);
    }

    @Override
    public void recommend() {
        viewModel.shareMiniProgram(this);
    }

    @Override
    public void learnGroup() {
        // Holds at most one video entry; with no stored video URL the list stays empty and the
        // preview receives the JSON of an empty list.
        List<PhotosBean> datas = new ArrayList<>();
        PhotosBean b = new PhotosBean();
        String videoUrl = PrefsStore.getStringByKey(R.string.key_group_example_video);
        if (!TextUtils.isEmpty(videoUrl)) {
            b.setVideoURL(videoUrl);
            b.setMediaType(1);
            datas.add(b);
        }

        String infoJson = "";
        // If serialisation throws, infoJson stays the empty string, and that empty string is what
        // gets stored for the preview.
        try {
            infoJson = new Gson().toJson(datas);
        } catch (Exception ignored) {
        }
        Logger.INSTANCE.logInfo("JoinOrCreateEntryActivity", "learn what is group video info = " + infoJson);
        // The list reaches the preview through DataStores under _preview_data_key rather than in
        // the intent; the extras only set position 0, empty ids and name, and switch off delete,
        // favorite and score.
        DataStores.INSTANCE.put("_preview_data_key", String.class, infoJson);
        Intent intent = new Intent(this, WorkInfoPicPreviewActivity.class);
        intent.putExtra("_user_id", "");
        intent.putExtra("_group_id", "");
        intent.putExtra("_preview_position", 0);
        intent.putExtra("_user_name", "");
        intent.putExtra("can_del_pic", false);
        intent.putExtra("can_favorite", false);
        intent.putExtra("can_score", false);
        intent.putExtra("_pic_from", "example");
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wgOpen(WorkGroupOpenEvent f) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}

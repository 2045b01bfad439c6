/*
 * Static helpers that open workgroup pages: the VIP group web page chosen from the stored app
 * config, the group list, and the raw-photo sync settings page. enterSyncPage opens the sync page
 * at once and then logs an analytics event. When the item's role is still 0, it first asks the
 * network for the user's role and writes that role into the item, then logs. If the request fails,
 * it logs with role 0.
 */
package com.calvelin.xcamera.ui.workspace.share2;

import com.calvelin.android.framework.ServiceLocator;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.ConfigStatus;
import com.calvelin.xcamera.data.model.bean.manage.WorkGroupLearn;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.workspace.HdGroupListActivity;
import com.calvelin.xcamera.ui.workspace.SyncRawSettingActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;

import xhey.com.network.model.BaseResponse;
import com.calvelin.android.framework.services.LogService;

public class HdGroupNavigator {

    /**
     * 显示VIP组队介绍页
     * @param activity Activity
     * @param fromVipGroup 是否有vip组
     */
    public static void showVipGroupWeb(FragmentActivity activity, boolean fromVipGroup) {
        // The config is read from DataStores under this key; when the config or its workgroup
        // section is missing, the method does nothing.
        ConfigStatus configStatus = DataStores.INSTANCE.get("key_app_config_status", ConfigStatus.class);
        if (configStatus == null) {
            return;
        }
        WorkGroupLearn workgroup = configStatus.getWorkgroup();
        if (workgroup == null) {
            return;
        }
        String webUrl;
        // Returns when both URLs are empty; the one chosen below depends on the experience mode and is
        // checked again before opening.
        if (TextUtils.isEmpty(workgroup.getVipHDWebURL()) && TextUtils.isEmpty(workgroup.getTryVipHDWebURL())) {
            return;
        }
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            webUrl = workgroup.getTryVipHDWebURL();
        } else {
            webUrl = workgroup.getVipHDWebURL();
        }
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        String title;
        // The title depends only on the flag: R.string.vip_group when true, R.string.join_to_vip
        // otherwise.
        if(fromVipGroup) {
            title = UiUtils.getString(R.string.vip_group);
        } else {
            title = UiUtils.getString(R.string.join_to_vip);
        }
        WebViewFragment.openUrl(activity, webUrl, title);
    }

    /**
     * 打开组队列表页面
     *
     * @param activity 当前activity
     */
    public static void openHdGroupList(FragmentActivity activity) {
        HdGroupListActivity.Companion.start(activity);
    }

    /**
     * 打开拉取原图的管理页
     *
     * @param activity  当前activity
     * @param groupItem 列表中的item Model
     */
    public static void enterSyncPage(FragmentActivity activity, HdGroupList.GroupItem groupItem) {
        // The page is launched before the role is known, so it receives the item as passed,
        // possibly with role 0.
        SyncRawSettingActivity.Companion.start(activity, groupItem);
        // A non-zero role is taken as already known, so the event is logged without a request.
        if (groupItem.groupRole != 0) {
            openSyncPage(groupItem);
        } else {
            NetWorkServiceImplKt netWorkService = new NetWorkServiceImplKt();
            // Both the success and the error handler end in openSyncPage, so the event is logged
            // once whichever way the request ends.
            netWorkService.requestWorkGroupUserRole(groupItem.groupID, WorkGroupManager.getInstance().getUserId()).subscribe(groupRoleBaseResponse -> onRoleLoaded(groupItem, groupRoleBaseResponse), throwable -> onRoleError(groupItem, throwable));
        }
    }

    private static void onRoleError(HdGroupList.GroupItem groupItem, Throwable throwable) throws Exception {
        // The role is left at 0, so the event reports the role key for 0 and isTurnOn false.
        openSyncPage(groupItem);
    }

    private static void onRoleLoaded(HdGroupList.GroupItem groupItem, BaseResponse<GroupRole> groupRoleBaseResponse) throws Exception {
        // This writes into the caller's item, which keeps the fetched role after this call.
        groupItem.groupRole = groupRoleBaseResponse.data.getGroup_role();
        openSyncPage(groupItem);
    }

    // 上报进入同步原图页面的事件
    private static void openSyncPage(HdGroupList.GroupItem groupItem) {
        LogService logService = ServiceLocator.getInstance(LogService.class);
        // For example, role 2 with isHDEnable 1 gives isTurnOn true, while role 0 gives false
        // whatever isHDEnable holds.
        logService.logEvent("workgroup_enter_sync_fullimage_page", new JsonHelper.JsonBuilder()
                .put("groupID", groupItem.groupID)
                .put("role", GroupRoleUtils.getRoleKey(groupItem.groupRole))
                .put("isTurnOn", groupItem.groupRole != 0 && groupItem.isHDEnable == 1)
                .getJson());
    }
}

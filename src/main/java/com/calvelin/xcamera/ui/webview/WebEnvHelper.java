/*
 * Builds a JSON snapshot of the current user, device, work group and channel for web pages, and
 * wraps AES encryption and decryption of parameters. getEnvAttrsJson refreshes account info first.
 * It then fills the user from WorkGroupManager and stored prefs, the device from the analytics
 * SDK's preset properties, and the group from the saved sync entry matching the current group id.
 * The result is serialized with the shared Gson.
 */
package com.calvelin.xcamera.ui.webview;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.bootstrap.BuglyInitializer;
import com.calvelin.xcamera.data.model.bean.webBean.Device;
import com.calvelin.xcamera.data.model.bean.webBean.EnvAttrs;
import com.calvelin.xcamera.data.model.bean.webBean.Group;
import com.calvelin.xcamera.data.model.bean.webBean.User;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;

import org.json.JSONException;

import xhey.com.network.retrofit2.AESUtil;

public class WebEnvHelper {

    public static String getEnvAttrsJson() {
        WorkGroupManager.getInstance().refreshAccountInfo();
        EnvAttrs envAttrs = new EnvAttrs();

        User user = new User();
        // With no user id the avatar is blanked, but the id, name and phone are still copied as
        // they are.
        if (TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
            user.setHeadimgurl("");
        } else {
            user.setHeadimgurl(WorkGroupManager.getInstance().getUserIcon());
        }
        user.setUserId(WorkGroupManager.getInstance().getUserId());
        user.setNickname(WorkGroupManager.getInstance().getUserName());
        user.setMobile(PrefsStore.WorkGroupSettings.getPhoneNum());
        user.setTry(TodayApplication.getApplicationModel().isExperienceMode());

        Device device = new Device();
        // JSONObject.get throws JSONException when "$device_id" is absent, so the device id falls
        // back to this empty string.
        String deviceId = "";
        try {
            deviceId = SensorsDataAPI.sharedInstance().getPresetProperties().get("$device_id").toString();
            device.setDeviceId(deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            device.setDeviceId(deviceId);
        }

        Group group = new Group();
        group.setGroupId(WorkGroupManager.getInstance().getGroupId());

        // Only the first entry whose id matches is used; if none matches, the group carries just
        // its id and the other fields stay unset.
        for (WorkGroupSync sync : PrefsStore.WorkGroupSettings.getWorkGroupSyncList()) {
            if (!TextUtils.equals(sync.getGroup_id(), group.getGroupId())) {
                continue;
            }
            group.setGroupName(sync.getGroup_name());
            // The role comes from the application model, not from the sync entry.
            group.setGroupRole(TodayApplication.getApplicationModel().groupRole);
            group.setGroupColor(sync.getGroup_color());
            // The sync entry stores the HD flag as an int; only 1 counts as enabled.
            group.setIsHDEnable(sync.isHDEnable() == 1);
            break;
        }
        envAttrs.user = user;
        envAttrs.device = device;
        envAttrs.group = group;
        envAttrs.channel = BuglyInitializer.getChannel();

        return GsonHolder.getGson().toJson(envAttrs);
    }

    public static String encryptParam(String value) {
        // Null or empty input is returned unchanged without calling AESUtil, and decryptParam
        // below does the same.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return AESUtil.encrypt(value);
    }

    public static String decryptParam(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return AESUtil.decrypt(value);
    }
}

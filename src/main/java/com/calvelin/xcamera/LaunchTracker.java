/*
 * Reports cold-start timings to the logging service and lists the runtime permissions still not
 * granted. Both track methods read flags and start times held on TodayApplication and clear their
 * own flag before logging, so a repeat call sends nothing. firstLaunch, which ProtocolHelper
 * clears when it shows the protocol update dialog, suppresses all timing. trackColdBootMain also
 * writes a cold-launch marker to DataStores, including when timing is suppressed. The permission
 * methods check fixed lists through ContextCompat and return the missing entries in declaration
 * order.
 */
package com.calvelin.xcamera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.ui.camera.SplashActivity;
import com.calvelin.xcamera.util.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import xhey.com.common.utils.CommonUtils;

/**
 * 添加统计
 */
public class LaunchTracker {
    /**
     * Checked one entry at a time, so fine and coarse location can both appear in the result of
     * getDeniedPermissions.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,


            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION

    };


    /**
     * Each inner array becomes one PermissionRequest, but only its first entry is checked, so the
     * location group is judged by fine location alone.
     */
    private static String[][] permissionGroups = new String[][]{
            new String[]{Manifest.permission.CAMERA},
            new String[]{Manifest.permission.READ_PHONE_STATE},

            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
    };

    /**
     * 是否统计冷启动耗时，弹出协议更新弹窗时置为false
     */
    public volatile static boolean firstLaunch = true;

    /**
     * Zero means the application phase was not measured, and the duration2 breakdown is then left
     * out of the event.
     */
    public static long applicationDurationMs = 0;

    public static long launchTimestamp = 0;

    /**
     * Cleared by the splash once it has asked for the permissions itself.
     */
    public static volatile boolean autoRequest = true;

    /** False once another app has opened the camera through the third-party entry. */
    public static volatile boolean fromNormalLaunch = true;

    /**
     * Writes true under "key_on_cold_launched" in DataStores, passing the process-wide lifecycle
     * owner.
     */
    private static void markColdLaunched() {
        DataStores.INSTANCE.put("key_on_cold_launched", ProcessLifecycleOwner.get(), Boolean.class, true);
    }

    public static void trackColdBootMain() {
        // With timing suppressed the marker is still written; only the duration event is skipped.
        if (!firstLaunch) {
            markColdLaunched();
            return;
        }
        // The flag is cleared before logging, so a later call sends no event; note that in this
        // branch a false flag also means no marker is written.
        if (TodayApplication.isColdBootStartMain) {
            TodayApplication.isColdBootStartMain = false;
            long startedTime = SystemClock.elapsedRealtime();
            JSONObject jsonObject = new JSONObject();
            try {
                Logger.INSTANCE.d("Mob", "coldBootTime:" + TodayApplication.coldBootStartTime + " startedTime:" + startedTime);
                // Both ends use elapsedRealtime, so coldBootStartTime must come from that clock;
                // for example a start of 1000 and a current value of 3500 give 2500 ms.
                long duration = startedTime - TodayApplication.coldBootStartTime;
                jsonObject.put("duration", duration);
                // duration2 adds the application phase to the time since the splash was created:
                // with applicationDurationMs 400, a splash created at 2000 and a current value of
                // 3500, activityDuration is 1500 and duration2 is 1900.
                if (SplashActivity.Companion.getCreateTime() != 0 && applicationDurationMs != 0) {
                    long activityDurationMs = startedTime - SplashActivity.Companion.getCreateTime();
                    jsonObject.put("duration2", applicationDurationMs + activityDurationMs);
                    jsonObject.put("applicationDuration", applicationDurationMs);
                    jsonObject.put("activityDuration", activityDurationMs);
                    jsonObject.put("romVersion", CommonUtils.RomInfo.getRomVersion());
                }
                ServiceLocator.getInstance(LogService.class).logEvent("cold_boot_start_main_duration", jsonObject);
            } catch (Exception ignored) {
            }
            markColdLaunched();
        }

    }

    /**
     * Same pattern as trackColdBootMain, but it logs only the total duration and writes no marker.
     */
    public static void trackColdBootCamera() {
        if (!firstLaunch) {
            return;
        }
        if (TodayApplication.isColdBootStartCamera) {
            TodayApplication.isColdBootStartCamera = false;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("duration", SystemClock.elapsedRealtime() - TodayApplication.coldBootStartTime);
                ServiceLocator.getInstance(LogService.class).logEvent("cold_boot_start_camera_duration", jsonObject);
            } catch (Exception ignored) {
            }

        }
    }

    public static String[] getDeniedPermissions(Context context) {
        // The value 6 is only an initial capacity; the list grows to however many permissions are
        // denied.
        List<String> permissionList = new ArrayList<>(6);

        for (String permission : LaunchTracker.permissions) {
            String permissionDenied = getDeniedPermission(context, permission);
            if (!TextUtils.isEmpty(permissionDenied)) {
                permissionList.add(permissionDenied);
            }
        }

        //拿到权限没通过的结果并转化为数组
        String[] deniedPermissions = new String[permissionList.size()];
        permissionList.toArray(deniedPermissions);

        return deniedPermissions;
    }

    public static PermissionRequest[] getDeniedPermissionGroups(Context context) {
        List<PermissionRequest> permissionRequestList = new ArrayList<>(6);

        for (String[] permission : LaunchTracker.permissionGroups) {
            // A group is added whole when its first permission is missing, even if the other
            // members are granted.
            if (!isPermissionDenied(context, permission[0])) {
                continue;
            }

            permissionRequestList.add(new PermissionRequest(permission));
        }

        //拿到权限没通过的结果并转化为数组
        PermissionRequest[] deniedPermissions = new PermissionRequest[permissionRequestList.size()];
        permissionRequestList.toArray(deniedPermissions);

        return deniedPermissions;
    }

    /**
     * An empty string stands for "granted" and is filtered out by getDeniedPermissions.
     */
    private static String getDeniedPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return permission;
        } else {
            return "";
        }
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}

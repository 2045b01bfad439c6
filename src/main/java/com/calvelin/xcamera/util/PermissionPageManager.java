package com.calvelin.xcamera.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.orhanobut.logger.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;

import java.util.List;

import xhey.com.common.utils.CommonUtils;

/**
 * @Desc 跳转系统权限设置管理，包括定位，wifi设置等
 */
public class PermissionPageManager {
    private final String tag = "PermissionPageManager";

    private PermissionPageManager() {
    }

    /**
     * The singleton is created on first use through the holder class.
     */
    public static PermissionPageManager getInstance() {
        return PermissionPageManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static PermissionPageManager INSTANCE = new PermissionPageManager();
    }

    /**
     * Read once, when the singleton is built. TodayApplication.appContext must be set before the
     * first getInstance call.
     */
    private String packageName = CommonUtils.BuildConfigReader.getPackageName(TodayApplication.appContext);

    /**
     * 跳转权限设置页
     *
     * @param activity Activity
     */
    public void jumpToPermissionPage(Activity activity) {

        String name = CommonUtils.DeviceInfoUtil.getManufacturer();
        Logger.d(tag, "jumpPermissionPage --- name : " + name);

        // Manufacturer names are matched exactly, including case. Any other name, or the same name
        // in different case, opens the app details page.
        switch (name) {
            case "HUAWEI":
                openHuaweiPermissionPage(activity);
                break;
            case "vivo":
                openBairenPermissionPage(activity);
                break;
            case "OPPO":
                openOppoPermissionPage(activity);
                break;
            case "Coolpad":
                openYulongPermissionPage(activity);
                break;
            case "Meizu":
                openMeizuSecurityPage(activity);
                break;
            case "Xiaomi":
                openMiuiPermissionEditor(activity);
                break;
            case "samsung":
                openSamsungPermissionPage(activity);
                break;
            case "Sony":
                openSonyPermissionPage(activity);
                break;
            case "LG":
                openAccessLockSettings(activity);
                break;
            default:
                openAppDetailsSettings(activity);
                break;
        }
    }

    private void showJumpFailure() {
        ToastUtils.showToast("跳转失败");
    }

    /**
     * LG 跳转系统权限设置
     *
     * @param activity Activity
     */
    private void openAccessLockSettings(Activity activity) {
        // If startActivity throws, a failure toast is shown and the app details page is opened
        // instead. The same pattern applies to the Sony and Huawei pages.
        try {
            Intent intent = new Intent(packageName);
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            showJumpFailure();
            e.printStackTrace();
            openAppDetailsSettings(activity);
        }
    }

    /**
     * @Desc Sony 跳转系统权限设置
     * @Param activity
     */
    private void openSonyPermissionPage(Activity activity) {
        try {
            Intent intent = new Intent(packageName);
            intent.setComponent(new ComponentName("com.sonymobile.cta",
                    "com.sonymobile.cta.SomcCTAMainActivity"));
            activity.startActivity(intent);
        } catch (Exception e) {
            showJumpFailure();
            e.printStackTrace();
            openAppDetailsSettings(activity);
        }
    }

    /**
     * 华为 打开系统权限设置
     */
    private void openHuaweiPermissionPage(Activity activity) {
        try {
            Intent intent = new Intent(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            showJumpFailure();
            e.printStackTrace();
            openAppDetailsSettings(activity);
        }
    }

    /**
     * @Desc 获取MIUI的Rom 版本
     */
    private static String getMiuiVersion(Activity activity) {
        return RomUtil.getSystemProperty("ro.miui.ui.version.name");
    }

    /**
     * 小米 跳转权限编辑页
     *
     * @param activity Activity
     */
    private void openMiuiPermissionEditor(Activity activity) {
        String rom = getMiuiVersion(activity);
        Logger.d(tag, "goMiaoMiMainager --- rom : " + rom);

        Intent intent = new Intent();
        // Only V6 to V9 have a known editor page. A null or any other version opens app details
        // instead.
        if ("V6".equals(rom) || "V7".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
        } else if ("V8".equals(rom) || "V9".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
        } else {
            openAppDetailsSettings(activity);
            return;
        }

        // Resolved before starting the activity. With no match, only a toast is shown and no
        // fallback page is opened.
        List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        int resolveSize = resolves.size();
        if (resolveSize > 0) {
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast(activity.getString(R.string.cant_find_valid_permission_setting_page));
        }
    }

    /**
     * @Desc 跳转魅族手机管家权限设置页面
     * @Param activity
     */
    private void openMeizuSecurityPage(Activity activity) {

        try {
            // Only ActivityNotFoundException leads to the app details fallback. Other exceptions
            // from startActivity propagate.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            openAppDetailsSettings(activity);
        }
    }


    /**
     * @Desc 三星手机 打开系统权限设置
     */
    private void openSamsungPermissionPage(Activity activity) {
        // Samsung gets the generic app details page.
        openAppDetailsSettings(activity);
    }

    /**
     * @Desc 打开应用信息详情
     */
    private boolean openAppDetailsSettings(Activity activity) {
        // Returns false when the page cannot be started, so vendor handlers can fall back to their
        // own security app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * @Desc oppo手机 打开app详情页
     */
    private void openOppoPermissionPage(Activity activity) {
        // Only on success is the calling activity finished. On failure the vendor app is launched
        // instead, and the activity stays open.
        if (!openAppDetailsSettings(activity)) {
            openLauncherActivity("com.coloros.safecenter", activity);
        } else {
            activity.finish();
        }
    }

    /**
     * @Desc openYulongPermissionPage app详情，酷派手机
     */
    private void openYulongPermissionPage(Activity activity) {
        if (!openAppDetailsSettings(activity)) {
            openLauncherActivity("com.yulong.android.security:remote", activity);
        }
    }

    /**
     * @Desc openBairenPermissionPage app详情，vivo手机
     */
    private void openBairenPermissionPage(Activity activity) {
        if (!openAppDetailsSettings(activity)) {
            openLauncherActivity("com.bairenkeji.icaller", activity);
        }
    }

    /**
     * @Desc 调用Launcher
     */
    private void openLauncherActivity(String targetPkg, Activity activity) {
        // Does nothing when the package is not installed or has no launcher activity. Otherwise it
        // starts the first launcher activity returned.
        PackageInfo packageinfo = null;
        try {
            packageinfo = activity.getPackageManager().getPackageInfo(targetPkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        List<ResolveInfo> resolveinfoList = activity.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        Logger.d(tag, "resolveinfoList" + resolveinfoList.size());
        for (int i = 0; i < resolveinfoList.size(); i++) {
            Logger.d(tag, resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i)
                    .activityInfo.name);
        }
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                openAppDetailsSettings(activity);
                e.printStackTrace();
            }

        }
    }

    /**
     * 打开系统位置设置
     *
     * @param activity FragmentActivity
     */
    public static void openLocationSettings(FragmentActivity activity) {
        // A null activity is ignored. Failures are only printed, with no toast or fallback. The
        // Wi-Fi and Bluetooth methods behave the same.
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openWifiSettings(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBluetoothSettings(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

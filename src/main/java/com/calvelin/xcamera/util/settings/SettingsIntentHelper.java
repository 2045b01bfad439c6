/*
 * Opens settings screens with fallbacks and builds the intents for them: the app-details screen is
 * tried first, any failure ends at the general settings screen, and a failure there is only
 * logged.
 */
package com.calvelin.xcamera.util.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class SettingsIntentHelper {

    /**
     * 安全打开设置页面。当应用详情设置页面打开失败时，降级打开系统设置页面
     *
     * @param context 上下文
     */
    public static void openSettingsSafely(Context context) {
        // On API 22 and below the app-details screen is skipped entirely.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            openSystemSettings(context);
        } else {
            try {
                openAppDetailsSettings(context);
            } catch (Exception e) {
                e.printStackTrace();
                openSystemSettings(context);
            }
        }
    }

    /**
     * 打开应用详情设置页面
     *
     * @param context 上下文
     */
    public static void openAppDetailsSettings(Context context) {
        try {
            // Any Throwable here, not only exceptions, triggers the system-settings fallback.
            context.startActivity(createAppDetailsIntent(context.getPackageName()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            openSystemSettings(context);
        }
    }

    /**
     * 打开系统设置页面
     *
     * @param context 上下文
     */
    public static void openSystemSettings(Context context) {
        try {
            // Last fallback: if the activity cannot start, the stack trace is printed and nothing
            // is shown.
            context.startActivity(createSettingsIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建定位设置Intent
     *
     * @return 定位设置Intent
     */
    public static Intent createLocationSourceIntent() {
        Intent locationSourceIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets these intents be started from a non-Activity context such as the
        // application context.
        locationSourceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return locationSourceIntent;
    }

    /**
     * 创建系统设置Intent
     *
     * @return 系统设置Intent
     */
    public static Intent createSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 创建应用详情设置Intent
     *
     * @param packageName 包名
     * @return 应用详情设置Intent
     */
    public static Intent createAppDetailsIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.fromParts gives an opaque URI of the form package:<packageName> with no fragment.
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }

}

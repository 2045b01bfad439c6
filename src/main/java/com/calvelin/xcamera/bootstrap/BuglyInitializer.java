/*
 * Configures the Bugly upgrade module and crash reporting for the application. init first sets the
 * static Beta options, including a custom upgrade dialog and a lifecycle listener for that dialog.
 * It then sets the app channel and finally calls Bugly.init with a strategy whose crash callback
 * adds no extra data. getChannel resolves the channel once, from the Walle channel in the APK or
 * from a fixed fallback, and caches it in channelName for later calls.
 */
package com.calvelin.xcamera.bootstrap;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.util.DebugLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class BuglyInitializer {
    /**
     * Cache for getChannel, where the empty string means the channel is not yet resolved.
     */
    static String channelName = "";

    public static void init(Application application) {
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        // Both values are in milliseconds: 60000 is 60 s between upgrade checks, and 10000 is a 10
        // s delay before initialising.
        Beta.upgradeCheckPeriod = 60000L;
        Beta.initDelay = 10000L;
        Beta.largeIconId = R.mipmap.ic_launcher_icon;
        Beta.smallIconId = R.mipmap.ic_launcher_icon;
        Beta.defaultBannerId = R.mipmap.ic_launcher_icon;
        // Downloaded upgrade packages go to the public Downloads directory.
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = true;
        // The upgrade dialog may appear only over PreviewActivity.
        Beta.canShowUpgradeActs.add(PreviewActivity.class);
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo info) {
                handleCreate(context, view, info);
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo info) {
                handleStart(context, view, info);
            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo info) {
                showUpgradeInfo(context, view, info);
            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo info) {
                handlePause(context, view, info);
            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo info) {
                handleStop(context, view, info);
            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo info) {
                handleDestroy(context, view, info);
            }

            void handleCreate(Context context, View v, UpgradeInfo info) {
            }

            void handleStart(Context context, View v, UpgradeInfo info) {
            }


            void showUpgradeInfo(Context context, View v, UpgradeInfo info) {
                // Runs when the dialog resumes. The upgrade_dialog layout must contain TextViews
                // tagged beta_upgrade_info and beta_upgrade_feature; otherwise findViewWithTag
                // returns null and setText throws.
                if (info != null) {
                    TextView infoText = (TextView) v.findViewWithTag("beta_upgrade_info");
                    TextView featureText = (TextView) v.findViewWithTag("beta_upgrade_feature");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String timeStr = dateFormat.format(info.publishTime);
                    // Converts bytes to megabytes. For example, 3145728 bytes / 1024 / 1024 = 3.0,
                    // formatted with one decimal, so the line reads the publish date, a middle dot
                    // and 3.0MB.
                    double fileSizeMb = (double) info.fileSize * 1.0D / 1024.0D / 1024.0D;
                    infoText.setText(timeStr + " · " + new DecimalFormat("0.0").format(fileSizeMb) + "MB");
                    featureText.setText(info.newFeature);
                }

            }

            void handlePause(Context context, View v, UpgradeInfo info) {
                // Pause, stop and destroy of the dialog all mark the application model as in the
                // background.
                DebugLog.logWithCaller("loc", "======setBackground====");
                TodayApplication.getApplicationModel().setInBackground(true);
            }

            void handleStop(Context context, View v, UpgradeInfo info) {
                DebugLog.logWithCaller("loc", "======setBackground====");
                TodayApplication.getApplicationModel().setInBackground(true);
            }

            void handleDestroy(Context context, View v, UpgradeInfo info) {
                DebugLog.logWithCaller("loc", "======setBackground====");
                TodayApplication.getApplicationModel().setInBackground(true);
            }
        };
        // The channel is set before Bugly.init is called.
        Bugly.setAppChannel(application, getChannel());
        BuglyStrategy buglyStrategy = new BuglyStrategy();
        buglyStrategy.setCrashHandleCallback(new BuglyStrategy.a() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // Returning an empty map attaches no extra key-value data to the crash report.
                LinkedHashMap map = new LinkedHashMap();
                return (Map)map;
            }
        });
        // The third argument, false, is the debug flag.
        Bugly.init(application, "YOUR_BUGLY_APP_ID", false, buglyStrategy);
    }

    public static String getChannel() {
        // The emptiness check outside the lock lets later calls skip synchronization once the
        // channel is cached.
        if (TextUtils.isEmpty(channelName)) {
            synchronized (BuglyInitializer.class){
                // Reads through AppContext.context rather than the Application passed to init.
                String channel = WalleChannelReader.getChannel(AppContext.context);
                if (!TextUtils.isEmpty(channel)) {
                    Logger.INSTANCE.e("hanLog", "channel " + channel);
                    channelName = channel;
                } else {
                    Logger.INSTANCE.e("hanLog", "channel null, fallback to buildFlavor:" + "tencent");
                    // A null or empty channel from Walle falls back to the fixed value tencent.
                    channelName =  "tencent";
                }
            }

        }
        
        return channelName;
    }
}

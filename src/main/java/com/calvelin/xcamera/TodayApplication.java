/*
 * Sets up the application process. onCreate publishes the app context, sets the AES key from
 * native code, and on Android P and above gives each non-main process its own WebView data
 * directory. It then stops in any process other than the main one. In the main process it creates
 * the shared ApplicationViewModel, starts the push and location SDKs only after protocol
 * agreement, and configures the video player. It also installs Rx and uncaught-exception handlers,
 * tracks the started activity, and warms WebView and offline packages when the main queue first
 * goes idle. Services are registered earlier, in attachBaseContext.
 */
package com.calvelin.xcamera;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.amap.api.location.AMapLocationClient;
import com.igexin.sdk.PushManager;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.EventTimer;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.services.Navigator;
import com.calvelin.android.framework.services.Settings2;
import com.calvelin.xcamera.business.PersonalVipHelper;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.player.core.player.PlayerConfig;
import com.calvelin.xcamera.player.core.player.PlayerManager;
import com.calvelin.xcamera.player.exo.ExoPlayerFactory;
import com.calvelin.xcamera.puzzle.repository.WorkGroupTemplateRepository;
import com.calvelin.xcamera.services.ServiceRegistry;
import com.calvelin.xcamera.ui.webview.BaseWebview;
import com.calvelin.xcamera.ui.webview.WebViewPool;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.webpackagekit.OfflinePackageManager;
import com.calvelin.xcamera.webpackagekit.core.PackageConfig;
import com.calvelin.xcamerasdk.managers.MediaSdkManager;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import xhey.com.common.BaseApplication;
import xhey.com.network.retrofit2.AESUtil;

public class TodayApplication extends BaseApplication {
    /**
     * Volatile so reads from other threads see the latest value. coldBootStartTime is captured
     * when the class loads, before onCreate.
     */
    public static volatile boolean coldLaunch = true;
    public static volatile long coldBootStartTime = SystemClock.elapsedRealtime();
    public static volatile boolean isColdBootStartCamera = true;
    public static volatile boolean isColdBootStartMain = true;
    public static volatile boolean isColdBootForGroupListOperation = true;
    public static volatile boolean isConfigRequest = true;
    /** A camera opened for a work report is showing; further internal launches wait for it. */
    public static volatile boolean isFromWorkReportLaunch = false;
    /**
     * Created once, in the main process only, because other processes return before it is built.
     * Read through getApplicationModel, which therefore gives null elsewhere.
     */
    public static ApplicationViewModel applicationViewModel;

    public static boolean isNetWorkConnected = true;

    public static boolean appFirstLaunch = false;
    public static Context appContext;

    @Override
    public void onCreate() {
        // Start point of the time stored in StartupTimer.applicationDurationMs.
        long start = SystemClock.elapsedRealtime();
        AppContext.context = this;
        AppContext.application = this;
        // The picture selector's bounds reader (MediaUtils.getImageSize) opens a content: picture with this context.
        PictureAppMaster.getInstance().setApp(new IApp() {
            @Override public Context getAppContext() { return TodayApplication.this; }
            @Override public PictureSelectorEngine getPictureSelectorEngine() { return null; }
        });
        super.onCreate();

        // Runs in every process before the process check, so the AES key is set before any
        // decrypt, such as the push payload decryption.
        AESUtil.initKey(NativeXhey.heyStr());

        // Android P refuses to share one WebView data directory between processes, so non-main
        // processes get a name-based suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webviewSetPath(this);
        }
        String processName = getProcessName(this);
        String packageName = getPackageName();
        Log.d("Mob", "  processName:" + processName + " packageName:" + packageName);
        // Everything below runs only in the main process, whose name equals the package name.
        if (!processName.equals(packageName)) {
            return;
        }
        ServiceLocator.getInstance(Settings2.class).getCount("application_splash_oncreate").refresh();

        initClipboardManager();
        // The guard keeps the view model and the components set up with it to one instance per
        // process.
        if(applicationViewModel == null){
            ScreenUtil.detectNotchType(this);
            initBaseComponents();
            appContext = this;
            EventTimer.instance.start("appViewModel");
            applicationViewModel = new ApplicationViewModel(this);
            EventTimer.instance.end("appViewModel");
        }

        ServiceLocator.getInstance(Navigator.class).attach(this);

        // Push and map location are started only after the user has agreed to the protocol.
        // Otherwise they stay uninitialized for this launch.
        if(PrefsStore.isAgreeProtocol()){
            initPushSdk();
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
        }


        initVideoPlayer();

        // With a handler installed, RxJava hands errors it cannot deliver to it instead of the
        // thread's uncaught-exception handler. Here they are only logged verbosely.
        RxJavaPlugins.setErrorHandler(e -> reportRxError(e));

        // The earlier handler is captured before replacement and called last, so a crash still
        // reaches it after logging.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(final Thread t, final Throwable ex) {
                try {
                    Logger.instance.warnStackTrace("uncaughtException", ex);
                    Logger.instance.flush();
                    //安全模式
                    if (ex.getMessage().contains("puzzle")) {
                        // Local templates are cleared only when the crash message mentions puzzle and the safe-mode pref
                        // is on.
                        if(PrefsStore.getBooleanByKeyOrDefault(R.string.key_is_safe_mode_open,false)){
                            WorkGroupTemplateRepository.Companion.clearLocalTemplates();
                        }
                    }
                    // Gives the flush and template clearing half a second before handing over to
                    // the previous handler.
                    Thread.sleep(500);
                } catch (Exception xe) {
                }
                previousHandler.uncaughtException(t, ex);
            }
        });


        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.instance.logInfo("TodayApplication", "onActivityCreated" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.instance.logInfo("TodayApplication", "onActivityStarted " + activity.getClass().getSimpleName());
                // Only FragmentActivity starts are recorded. Other activities leave the previous
                // value in place.
                if (activity instanceof FragmentActivity) {
                    applicationViewModel.currentActivity = activity;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        StartupTimer.applicationDurationMs = SystemClock.elapsedRealtime() - start;

        Log.e("random", "random num" + PrefsStore.getIntByKeyOrZero(R.string.key_ali_crash_random_num));

        // Runs once, when the main queue first goes idle, because returning false removes the
        // handler. Obtaining and recycling a WebView warms the pool before it is first needed.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    BaseWebview webView = WebViewPool.getInstance().obtain(getApplicationContext());
                    if (webView != null) {
                        WebViewPool.getInstance().recycle(webView);
                        Logger.instance.logInfo("TodayApplication", "first initialize time：" + (System.currentTimeMillis() - currentTimeMillis));
                    }
                    OfflinePackageManager.getInstance().init(getApplicationContext());
                    OfflinePackageManager.getInstance().configure(PackageConfig.getDefault());
                } catch (Exception xe) {
                    xe.printStackTrace();
                }
                return false;
            }
        });

        MediaSdkManager.getInstance().init(this);
        PersonalVipHelper.INSTANCE.register(this);
    }


    /**
     * Null errors are ignored. Others are logged with their full stack trace.
     */
    private static void reportRxError(Throwable e) throws Exception {
        if (e == null)
            return;

        ServiceLocator.getInstance(LogService.class).logVerbose("RxJava", Log.getStackTraceString(e));
    }

    private void initVideoPlayer() {
        PlayerManager.setConfig(PlayerConfig.newBuilder().setPlayerFactory(ExoPlayerFactory.create()).build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so services are registered before ServiceLocator is used there.
        super.attachBaseContext(base);
        ServiceRegistry.registerServices(this);
    }

    /**
     * Configures the crash reporter plugin and starts the adapter with this application and its
     * context.
     */
    public void initHa() {
        AliHaConfig aliyunHAConfig = new AliHaConfig();
        aliyunHAConfig.appKey = "YOUR_APP_KEY";
        aliyunHAConfig.appVersion = "v2.8.233.6";
        aliyunHAConfig.appSecret = "YOUR_APP_SECRET";
        aliyunHAConfig.channel = "mqc_test";
        aliyunHAConfig.userNick = null;
        aliyunHAConfig.application = this;
        aliyunHAConfig.context = getApplicationContext();
        aliyunHAConfig.isAliyunos = false;

        // crash reporting
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);

        AliHaAdapter.getInstance().start(aliyunHAConfig);
    }


    /**
     * Where the named platform clipboard UI class exists, calls its getInstance with this context
     * through reflection. On devices without it, the exception is swallowed.
     */
    private void initClipboardManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Method clipboardUiManagerGetInstance = Class.forName("android.sec.clipboard.ClipboardUIManager").getDeclaredMethod("getInstance", Context.class);
                clipboardUiManagerGetInstance.setAccessible(true);
                clipboardUiManagerGetInstance.invoke(null, this);
            } catch (Exception e) {
            }
        }
    }


    private void initPushSdk(){
        Logger.instance.logInfo("TodayApplication","initializing sdk...");
        PushManager.getInstance().initialize(this);
    }

    public static ApplicationViewModel getApplicationModel() {
        return applicationViewModel;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
    /**
     * Applies the data directory suffix only when this process's name differs from the package
     * name.
     */
    public void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            if (!getApplicationContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds this process's name by scanning the running app processes for the current pid. Returns
     * null when the context is null or no entry matches.
     */
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        } else {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List runningApps = am.getRunningAppProcesses();
            Iterator iterator = runningApps.iterator();

            ActivityManager.RunningAppProcessInfo proInfo;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                proInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
            } while (proInfo.pid != android.os.Process.myPid());

            return proInfo.processName;
        }
    }
}

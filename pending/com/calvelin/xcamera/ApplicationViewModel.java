package com.calvelin.xcamera;

import android.app.Activity;
import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.c.a.f;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.xcamera.bootstrap.BuglyInitializer;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.repository.DataRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.common.util.SettingsHolder;
import xhey.com.common.util.app.ChannelUtils;
import xhey.com.network.reactivex.RxUtil;
import xhey.com.network.util.ToastHandler;
import xhey.com.share.PlatformConfig;

/**
 * Application-scoped holder: init runs its setup at most once, and the getters return the stored
 * objects themselves.
 */
public class ApplicationViewModel extends AndroidViewModel implements ToastHandler {
    private DataRepository dataRepository;
    public boolean initialized;
    private List<String> notifiedPaths = new ArrayList<String>();
    private List<String> pathList = new ArrayList<String>();
    private String pendingTag;
    private ArrayList<String> pendingTags;
    private WeatherInfo weatherInfo;
    /** The last started FragmentActivity. */
    public Activity currentActivity;
    public String currentActivityName;
    private boolean inForeground;
    private boolean enteredBackground;

    public ApplicationViewModel(@NonNull Application application) {
        super(application);
    }

    public void init(Application application) {
        if (!this.initialized) {
            // The flag is set before the early return, so when the check below is true the rest of
            // the setup is skipped and later calls never retry it; dataRepository then stays null.
            this.initialized = true;
            if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess((Context) application)) {
                return;
            }
            // Called only for its side effect of passing the channel to f.a; the returned value is
            // dropped here.
            getAppChannel();
            RxUtil.setToastHandler(this);
            com.squareup.leakcanary.LeakCanary.install(application);
            SettingsHolder.getInstance().init();
            BuglyInitializer.init(application);
            initSensorsData();
            initSocialPlatforms();
            this.dataRepository = new DataRepository();
        }
    }

    @Override
    public void showToast(final String message) {
        // Only calls from the main thread are accepted
        if (!isMainThread()) {
            throw new IllegalArgumentException("TodayApplication need to deal with work thread toast");
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void scanMediaFile(String path) {
        // A null MIME type array lets the scanner infer each type from the file extension; a null
        // callback means no completion notice.
        MediaScannerConnection.scanFile(TodayApplication.appContext, new String[]{path}, null, null);
    }

    public String getAppChannel() {
        String channel = ChannelUtils.getChannel(getApplication().getApplicationContext());
        f.a((Object) channel);
        return channel;
    }

    private void initSensorsData() {
        // The no-argument sharedInstance() calls below reuse the instance created here, so this
        // call has to stay first.
        SensorsDataAPI.sharedInstance(getApplication(), "https://analytics.example:4006/sa?project=YOUR_PROJECT&token=YOUR_SENSORS_TOKEN", SensorsDataAPI.DebugMode.DEBUG_OFF);
        SensorsDataAPI.sharedInstance().enableLog(false);
        JSONObject properties = new JSONObject();
        // A JSONException from put also skips registerSuperProperties and the auto-track setup,
        // since all of them share this try.
        try {
            properties.put("app_name", getApplication().getPackageName());
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
            List<SensorsDataAPI.AutoTrackEventType> events = new ArrayList<>();
            events.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            events.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            events.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            events.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            SensorsDataAPI.sharedInstance().enableAutoTrack(events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSocialPlatforms() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID");
        PlatformConfig.setQQ("YOUR_QQ_APP_ID");
        PlatformConfig.setSinaWB("YOUR_SINA_WB_APP_KEY");
    }

    /**
     * Returns the live list, so changes a caller makes alter this model's state.
     */
    public List<String> getPathList() {
        return this.pathList;
    }

    public void setPendingData(String tag, ArrayList<String> tags) {
        // Both values are kept by reference; null is stored as is.
        this.pendingTags = tags;
        this.pendingTag = tag;
    }

    public ArrayList<String> getPendingTags() {
        return this.pendingTags;
    }

    public String getPendingTag() {
        return this.pendingTag;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    public WeatherInfo getWeatherInfo() {
        return this.weatherInfo;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public void setEnteredBackground(boolean enteredBackground) {
        this.enteredBackground = enteredBackground;
    }
}

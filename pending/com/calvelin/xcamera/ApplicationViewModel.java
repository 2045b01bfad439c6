package com.calvelin.xcamera;

import android.app.Activity;
import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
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

    // App-wide state the screens and services share: each value is set by one part of the app and
    // read by others.
    /** Orientation of the device at the shot, -1 while none is known. */
    public int shootOrientation = -1;
    /** "todayCam" for a photo this camera stamped, "notTodayCam" otherwise. */
    public String todayCamState = "";
    public boolean hasSpecialTip;
    /** Whether location is refreshed automatically. */
    public boolean autoMode;
    public boolean isRecommendLocation;
    public boolean isReturnRecommendLocations;
    public boolean isTimeCorrect;
    public boolean isSaveLocal;
    public boolean isGuest;
    public boolean stopDevice;
    public long lastTimestamp;
    public String lastLatLng = "";
    public String pageSource = "";
    public String accuracyTipWebUrl = "";
    public int pictureQuality;
    /** Where an edited photo came from, for the edit reports. */
    public int editSourceType;
    public Boolean pendingRefresh = false;
    public Boolean locItemStatus = false;
    /** Current speed; -1 when unknown. */
    public final MutableLiveData<Float> speedLiveData = new MutableLiveData<>();
    public final MutableLiveData<Float> speedData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> grayPackChanged = new MutableLiveData<>();

    private boolean editMode;
    private boolean editNotSaveMode;
    private boolean experienceMode;
    private boolean experienceAccount;
    private boolean trackingEnabled = true;
    private boolean miniWatermark;
    private boolean groupFlag;
    private boolean autoUpload;
    private boolean wifiOnly;
    private boolean locationAvailable;
    private boolean serverTimeReady;
    private boolean gpsTimeReady;
    private boolean inBackground;
    private boolean privacyAgreed;
    private int timeStatus;
    private int locationState;
    private int chinaStatus;
    private int screenType;
    private String mapKey = "";
    private String photoWatermarkId = "";
    private String lastWeather = "";
    private int shareMode;
    private int locationType;
    private int timeoutSeconds;
    private boolean serverEnvFlag;
    private String placeTagName = "";

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditNotSaveMode() {
        return editNotSaveMode;
    }

    public void setEditNotSaveMode(boolean editNotSaveMode) {
        this.editNotSaveMode = editNotSaveMode;
    }

    public boolean isExperienceMode() {
        return experienceMode;
    }

    public void setExperienceMode(boolean experienceMode) {
        this.experienceMode = experienceMode;
    }

    public boolean isExperienceAccount() {
        return experienceAccount;
    }

    /** The server's time has been asked for and has not arrived (time status 0). */
    public boolean isNetworkTimeLoading() {
        return timeStatus == 0;
    }

    /** No trustworthy time could be had (time status -1). */
    public boolean isNetworkTimeInvalid() {
        return timeStatus == -1;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /** Whether the clock has been checked against the server's time or the GPS time. */
    public boolean isTimeSynced() {
        return serverTimeReady || gpsTimeReady;
    }

    public boolean isMiniWatermark() {
        return miniWatermark;
    }

    public boolean isGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(boolean groupFlag) {
        this.groupFlag = groupFlag;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setLocationAvailable(boolean locationAvailable) {
        this.locationAvailable = locationAvailable;
    }

    public void setServerTimeReady(boolean serverTimeReady) {
        this.serverTimeReady = serverTimeReady;
    }

    public void setGpsTimeReady(boolean gpsTimeReady) {
        this.gpsTimeReady = gpsTimeReady;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public void setPrivacyAgreed(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }

    /** 0 while the time is being checked, 1 once it is known, -1 when it could not be. */
    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public void setLocationState(int locationState) {
        this.locationState = locationState;
    }

    /** 1 inside China, 0 outside. */
    public void setChinaStatus(int chinaStatus) {
        this.chinaStatus = chinaStatus;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    /** The last azimuth or weather text shown, kept for the next photo's stamp. */
    public String getLastWeather() {
        return lastWeather;
    }

    public void setLastWeather(String lastWeather) {
        this.lastWeather = lastWeather;
    }

    public int getShareMode() {
        return shareMode;
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /** The location type last set through setLocationType. */
    public int getQuality() {
        return locationType;
    }

    /** The current speed, as speedLiveData holds it; -1 while unknown. */
    public float getZoom() {
        Float speed = speedLiveData.getValue();
        return speed == null ? -1f : speed;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public boolean getServerEnvFlag() {
        return serverEnvFlag;
    }

    public String getPlaceTagName() {
        return placeTagName;
    }

    public void setPhotoWatermarkId(String photoWatermarkId) {
        this.photoWatermarkId = photoWatermarkId;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public void setEnteredBackground(boolean enteredBackground) {
        this.enteredBackground = enteredBackground;
    }
}

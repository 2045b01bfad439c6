package com.calvelin.xcamera;

import android.app.Activity;
import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.xcamera.bootstrap.BuglyInitializer;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.repository.DataRepository;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.LruCache;

import androidx.core.util.Consumer;

import com.google.gson.Gson;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamera.camera.picture.JpegExtension;
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation;
import com.calvelin.xcamera.data.model.bean.accurate.GroupLocationItem;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.location.LocationService;
import com.calvelin.xcamera.location.Suggestion;
import com.calvelin.xcamera.ui.watermark.WaterMarkManager;
import com.calvelin.xcamera.util.scheme.BaseParser;
import com.calvelin.xcamera.util.scheme.XHeyParserType;
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity;
import com.calvelin.xcamera.watermark.item.WatermarkParams;
import com.calvelin.xcamerasdk.model.b.PreviewConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import xhey.com.common.utils.CommonUtils;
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
    /** Whether the splash leaves out the check of the app's signing certificate; nothing sets it. */
    public static boolean skipCertificateCheck = false;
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
            if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(application)) {
                return;
            }
            // Called only for its side effect of passing the channel to Logger.d; the returned value is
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
        String channel = BuglyInitializer.getChannel();
        Logger.d(channel);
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
    public boolean wifiOnly;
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

    /**
     * The backup server addresses of the formal service, as the last config reply set them.
     */
    public List<String> getServerIpList() {
        com.calvelin.xcamera.data.model.bean.ServerIpWrapper wrapper = com.calvelin.xcamera.data.prefs.PrefsStore.WorkGroupSettings.getServerIpList();
        return wrapper == null || wrapper.getServer_ip_list() == null ? new ArrayList<>() : new ArrayList<>(wrapper.getServer_ip_list());
    }

    /**
     * The backup server addresses of the trial service, as the last config reply set them.
     */
    public List<String> getTryServerIpList() {
        try {
            List<String> list = new Gson().fromJson(com.calvelin.xcamera.data.prefs.PrefsStore.getStringByKey(com.calvelin.xcamera.R.string.key_try_server_ip_list),
                    new com.google.gson.reflect.TypeToken<List<String>>() {
                    }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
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

    /** Whether shots are uploaded to the work groups on their own (the team sync setting). */
    public boolean isAutoUpload() {
        return com.calvelin.xcamera.data.prefs.PrefsStore.isWorkGroupPicUploadSync();
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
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

    // The camera's recommended size for each preview ratio, as the camera bridge works it out.
    private PreviewConfig resolution4x3;
    private PreviewConfig resolution16x9;
    private PreviewConfig resolution1x1;

    public void setResolution4x3(PreviewConfig option) {
        this.resolution4x3 = option;
    }

    public void setResolution16x9(PreviewConfig option) {
        this.resolution16x9 = option;
    }

    public void setResolution1x1(PreviewConfig option) {
        this.resolution1x1 = option;
    }

    /** The recommended 4:3 size, null until the camera has reported its sizes. */
    public PreviewConfig getBestResolution4To3() {
        return resolution4x3;
    }

    public PreviewConfig getBestResolution16To9() {
        return resolution16x9;
    }

    public PreviewConfig getBestResolution1To1() {
        return resolution1x1;
    }

    /** The sizes offered for 4:3: the recommended one, once known. */
    public List<PreviewConfig> getResolutions4To3() {
        return optionsOf(resolution4x3);
    }

    public List<PreviewConfig> getResolutions16To9() {
        return optionsOf(resolution16x9);
    }

    public List<PreviewConfig> getResolutions1To1() {
        return optionsOf(resolution1x1);
    }

    private static List<PreviewConfig> optionsOf(PreviewConfig recommended) {
        List<PreviewConfig> options = new ArrayList<>();
        if (recommended != null) {
            options.add(recommended);
        }
        return options;
    }

    /** Video sizes by the ratio index the settings store: the short side, then the long side. */
    public final int[] videoResolutions = {540, 720, 1080};
    public final int[] sizeLevelsAlt = {960, 1280, 1920};
    /** Recording bit rate for each video size, in bits per second. */
    public final int[] bitrateBps = {1500000, 3000000, 6000000};
    /** Bit rates for re-encoding a video before upload, in kbit/s: [0] the smaller, [1] the larger. */
    public final int[] compressBitrates = {2048, 4096};

    // Location state shared by the location service, the place sheet and the watermarks.
    public boolean locationEnabled = true;
    public boolean locationShown = true;
    public boolean needLocation = true;
    public boolean accurateLocTip = true;
    public boolean hasLocated;
    public boolean enabledFlag;
    public boolean forceRefresh;
    public boolean showDebug;
    public String tipUrl = "";
    public String locationTag = "";
    /** Name of the place picked on the place sheet or given by the check-in address. */
    public String cachedKey = "";
    /** Id of the place picked on the place sheet. */
    public String cachedIp = "";
    public String realTimeOrientation = "";
    public MixedPoiInfo currentPoi;
    public GroupLocation pickedLocation;
    public GroupLocation groupLocation;
    public GroupLocation editLocation;
    public List<GroupLocationItem> groupLocations = new ArrayList<>();
    public final MutableLiveData<Suggestion> locationStatus = new MutableLiveData<>(Suggestion.LOCATION_PRE);
    private GroupLocation selectedLocation;
    private boolean locationLocked;
    private boolean locating;
    private boolean locationReady;
    private boolean realTimeLocation;
    private String lastAddress = "";
    private List<?> latLngList = new ArrayList<>();
    private final List<String> placeTags = new ArrayList<>();
    private final List<String> preciseLocations = new ArrayList<>();
    private final List<String> typecodes = new ArrayList<>();

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public void lockLocation() {
        locationLocked = true;
    }

    public void unlockLocation() {
        locationLocked = false;
    }

    public boolean isLocationLocked() {
        return locationLocked;
    }

    public boolean isLocationChangeable() {
        return !locationLocked;
    }

    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    /** Starts the location updates through the app's location service. */
    public void startLocation() {
        ServiceLocator.getInstance(LocationService.class).onAttach(getApplication());
    }

    /** Stops the location updates (the service's release). */
    public void stopLocation() {
        ServiceLocator.getInstance(LocationService.class).release();
    }

    /** Asks the location service for a new fix (its onDetach refreshes, starting it first if needed). */
    public void updateLocation() {
        ServiceLocator.getInstance(LocationService.class).onDetach(getApplication());
    }

    public void setLocationReady(boolean locationReady) {
        this.locationReady = locationReady;
    }

    /** The check-in place was matched to a team place (see cachedKey). */
    public boolean isLocationReady() {
        return locationReady;
    }

    public void setRealTimeLocation(boolean realTimeLocation) {
        this.realTimeLocation = realTimeLocation;
    }

    public GroupLocation getSelectedLocation() {
        return selectedLocation;
    }

    public void setSelectedLocation(GroupLocation selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    public void setGroupLocation(GroupLocation groupLocation) {
        this.groupLocation = groupLocation;
    }

    public void setGroupLocations(List<GroupLocationItem> groupLocations) {
        this.groupLocations = groupLocations == null ? new ArrayList<>() : groupLocations;
    }

    public void setEditLocation(GroupLocation editLocation) {
        this.editLocation = editLocation;
    }

    public void setLastLatLng(String lastLatLng) {
        this.lastLatLng = lastLatLng;
    }

    public void setLastAddress(String lastAddress) {
        this.lastAddress = lastAddress;
    }

    public void setLatLngList(List<?> latLngList) {
        this.latLngList = latLngList;
    }

    /** The place tags of the current group, checked against a photo's places. */
    public List<String> getPlaceTags() {
        return placeTags;
    }

    public List<String> getPreciseLocations() {
        return preciseLocations;
    }

    /** Precise places are set for the place lookups. */
    public boolean isAccurateLocOn() {
        return !preciseLocations.isEmpty();
    }

    public List<String> getTypecodes() {
        return typecodes;
    }

    /** Coordinates are given in GCJ-02 inside China, in WGS-84 outside. */
    public boolean isGcj02() {
        return chinaStatus == 1;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    // Watermarks: the items of the one in use and the watermark of each photo shot this session.
    private List<WatermarkContent.ItemsBean> watermarkItems = new ArrayList<>();
    public WatermarkContent.ItemsBean selectedWatermarkItem;
    /** The watermark a team template was last turned into. */
    public WaterMarkEntity localConfigWatermark;
    private WatermarkParams watermarkParams;
    private JpegExtension jpegExtension;
    private final LruCache<String, WatermarkContent> watermarkCache = new LruCache<>(50);

    public void setWatermarkItems(List<WatermarkContent.ItemsBean> items) {
        this.watermarkItems = items == null ? new ArrayList<>() : items;
    }

    public List<WatermarkContent.ItemsBean> getWatermarkItems() {
        return watermarkItems;
    }

    /**
     * Whether the watermark of this id carries its items into the photo's EXIF comment: every
     * watermark does; the no-watermark choice, which has no id, does not.
     */
    public boolean isExifWatermark(String watermarkId) {
        return !android.text.TextUtils.isEmpty(watermarkId);
    }

    public void setWatermarkParams(WatermarkParams watermarkParams) {
        this.watermarkParams = watermarkParams;
    }

    public WatermarkParams getWatermarkParams() {
        return watermarkParams;
    }

    public void setJpegExtension(JpegExtension jpegExtension) {
        this.jpegExtension = jpegExtension;
    }

    public JpegExtension getJpegExtension() {
        return jpegExtension;
    }

    /** The name of the built-in watermark with this base id, "" when there is none. */
    public String getNameById(String baseId) {
        return WaterMarkManager.INSTANCE.getNameById(baseId == null ? "" : baseId);
    }

    public boolean containsWatermarkId(String baseId) {
        return WaterMarkManager.INSTANCE.hasId(baseId == null ? "" : baseId);
    }

    /** The built-in watermarks of every category, to choose a style from. */
    public List<WaterMarkInfo> getCloudCvConfig() {
        List<WaterMarkInfo> all = new ArrayList<>();
        for (List<WaterMarkInfo> list : WaterMarkManager.INSTANCE.getWaterMarkMap().values()) {
            all.addAll(list);
        }
        return all;
    }

    /** Keeps the watermark a photo was shot with, under the photo's file name. */
    public void cacheWatermark(String fileName, String commentHash, WatermarkContent content) {
        if (fileName != null && content != null) {
            watermarkCache.put(fileName, content);
        }
    }

    /** Hands the callback the kept watermark of the photo as JSON, or "" when none is kept. */
    public void queryWaterMark(String mediaFile, String fileName, Consumer<String> callback) {
        WatermarkContent content = fileName == null ? null : watermarkCache.get(fileName);
        callback.accept(content == null ? "" : new Gson().toJson(content));
    }

    public void clearWatermarkCache() {
        watermarkCache.evictAll();
    }

    // Team and account state.
    public int groupRole;
    /** The group role as it is set, for the screens that follow it (the Members tab's manager rows). */
    public final MutableLiveData<Integer> groupRoleData = new MutableLiveData<>(0);
    /** The sync setting's save-to-local choice, read from its stored key (default true) as the model is made. */
    public boolean saveToLocal = com.calvelin.xcamera.data.prefs.PrefsStore.getBooleanByKeyOrDefault(com.calvelin.xcamera.R.string.key_sync_setting_is_save_to_local, true);
    public boolean syncGuideShown;
    public String confirmContent = "";
    public int customerSiteCount;
    public int filterType;
    public final MutableLiveData<Boolean> captureSemaphore = new MutableLiveData<>();
    public final MutableLiveData<Boolean> departmentEnabled = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hasManagePermission = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> errorCode = new MutableLiveData<>();
    public final MutableLiveData<Boolean> secondModuleState = new MutableLiveData<>();
    /** Bumped when the workspace's sections must be built again. */
    public final MutableLiveData<Integer> transformMatrix = new MutableLiveData<>();

    public void setGroupRole(int groupRole) {
        this.groupRole = groupRole;
        groupRoleData.postValue(groupRole);
    }

    public boolean isGuestMode() {
        return isGuest;
    }

    // Screens, media and the app's run.
    public boolean deviceTipShown;
    public boolean isFirstLoad = true;
    public boolean isInWatermarkSearch;
    public boolean photoSavePending;
    public boolean albumWritable = true;
    public boolean isLoading;
    public boolean showGrayTip;
    public boolean uploadBadEnvironment;
    public boolean standAloneEnabled;
    public int outputTexture = Integer.MIN_VALUE;
    public final List<String> grayPackList = new ArrayList<>();
    public final Map<String, Boolean> showGuideMaps = new HashMap<>();
    public final MutableLiveData<Boolean> infinityShowLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> serviceVersionLiveData = new MutableLiveData<>();
    private final List<String> deletedPaths = new ArrayList<>();
    private final Map<XHeyParserType, BaseParser> parsers = new HashMap<>();
    private String newMediaPath = "";
    private String picturePath = "";
    private boolean previewMode;
    private boolean restrictedMode;
    private boolean watermarkRestricted;
    private boolean featureEnabled;
    private boolean darkTheme;
    private boolean heightPicOpened;
    private boolean timeEdited;
    private boolean pendingUpload;
    private boolean shareEnabled;
    private boolean fastAddDialogShowing;
    private boolean inCameraPage;

    public Context getContext() {
        return getApplication();
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void onActivityPaused() {
        inForeground = false;
    }

    /** Paths the user deleted from the preview, for the album to leave out. */
    public List<String> getDeletedPaths() {
        return deletedPaths;
    }

    public String getNewMediaPath() {
        return newMediaPath;
    }

    public void setNewMediaPath(String newMediaPath) {
        this.newMediaPath = newMediaPath;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setPendingUpload(boolean pendingUpload) {
        this.pendingUpload = pendingUpload;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setFastAddDialogShowing(boolean fastAddDialogShowing) {
        this.fastAddDialogShowing = fastAddDialogShowing;
    }

    public void setInCameraPage(boolean inCameraPage) {
        this.inCameraPage = inCameraPage;
    }

    /** A watermark is being previewed from a share, not chosen. */
    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewActive(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public boolean isRestrictedMode() {
        return restrictedMode;
    }

    /** The team's check-in watermark (base id 21) may not be used. */
    public boolean isWatermarkRestricted() {
        return watermarkRestricted;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public boolean isHeightPicOpened() {
        return heightPicOpened;
    }

    public boolean isTimeEdited() {
        return timeEdited;
    }

    public boolean isTrackingDisabled() {
        return !trackingEnabled;
    }

    /** The album the app saves into, by its folder name. */
    public String getStorageDirName() {
        return new File(CommonUtils.StoragePaths.getPictureDir()).getName();
    }

    /** One parser of each kind, made on first use. */
    public BaseParser getParser(XHeyParserType type) {
        BaseParser parser = parsers.get(type);
        if (parser == null) {
            try {
                parser = type.getClazz().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            parsers.put(type, parser);
        }
        return parser;
    }

    /** The phone-number sign-in SDK's key, as the last config reply gave it (workgroup.onekeySDKAuth). */
    public String getAuthSdkInfo() {
        return com.calvelin.xcamera.data.prefs.PrefsStore.getStringByKey(com.calvelin.xcamera.R.string.key_one_key_sdk_auth);
    }

    /** The device and app a photo was shot with, for its EXIF comment. */
    public ExifInfoUserComment.DataBean.BaseInfoBean.UaBean createUaInfo(Context context) {
        ExifInfoUserComment.DataBean.BaseInfoBean.UaBean ua = new ExifInfoUserComment.DataBean.BaseInfoBean.UaBean();
        ua.setOs("android");
        ua.setOsVersion(Build.VERSION.RELEASE);
        ua.setManufacturer(Build.MANUFACTURER);
        ua.setModel(Build.MODEL);
        ua.setDeviceID(CommonUtils.DeviceInfoUtil.getDeviceId(context));
        try {
            ua.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            ua.setAppVersion("");
        }
        return ua;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public int getChinaStatus() {
        return chinaStatus;
    }

    /** The last weather text, for any weather style. */
    public String getWeatherText(int style) {
        return lastWeather;
    }

    /** The last latitude and longitude text, for any style. */
    public String getLatLngText(int style) {
        return lastLatLng;
    }

    /** The last stored latitude, 0 when no position is stored. */
    public double getLatitude() {
        String[] latLng = com.calvelin.xcamera.data.prefs.PrefsStore.getLocationLatLng();
        return latLng == null ? 0 : Double.parseDouble(latLng[0]);
    }

    /** The last stored longitude, 0 when no position is stored. */
    public double getLongitude() {
        String[] latLng = com.calvelin.xcamera.data.prefs.PrefsStore.getLocationLatLng();
        return latLng == null ? 0 : Double.parseDouble(latLng[1]);
    }

    public boolean isLoggedIn() {
        return !isGuest;
    }

    /** Called once the user has accepted the agreement. */
    public void initAfterAgreement() {
        privacyAgreed = true;
    }
}

/*
 * Keeps the camera screen's location, place, trusted-time and remote-config state in step with the
 * server and the location service. onUiStart subscribes to three location streams. Fixes reach
 * handleLocationResult, which saves coordinates and passes place payloads to onLocationSucceed to
 * build the watermark location text and place list, then asks the server once for trusted time
 * through updateTimeFromLocation. Status events and suggestions set a loading status and post
 * error guides under DataStores keys. requestConfig copies the server config into PrefsStore and
 * the application model. Later callbacks rely on the context and dialog builder that onUiStart
 * stores, so it must run first.
 */
package com.calvelin.xcamera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.app.framework.store.DataStores;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.result.LocationInfo;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.services.Navigator;
import com.calvelin.android.framework.services.TimerService;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.camera.managers.FloatWindowManager;
import com.calvelin.xcamera.data.model.bean.AndroidData;
import com.calvelin.xcamera.data.model.bean.Common;
import com.calvelin.xcamera.data.model.bean.ConfigStatus;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.GpsShowGuideBean;
import com.calvelin.xcamera.data.model.bean.GrayPack;
import com.calvelin.xcamera.data.model.bean.ServerIp;
import com.calvelin.xcamera.data.model.bean.ServerIpWrapper;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.TimeStatus;
import com.calvelin.xcamera.data.model.bean.UploadStatusInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceRefresh;
import com.calvelin.xcamera.data.model.bean.edit.RecommendSymbolList;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkVersion;
import com.calvelin.xcamera.data.model.bean.manage.ServiceLinks;
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeBean;
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeListResponse;
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.location.LocationEvent;
import com.calvelin.xcamera.location.LocationService;
import com.calvelin.xcamera.location.RefreshStrategy;
import com.calvelin.xcamera.location.Suggestion;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.network.service.TokenManagerKt;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSyncListener;
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkVersions;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkGroupSettingModel;
import com.calvelin.xcamera.ui.workspace.accurate.DeviceTipFragment;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.LocationInfoHolder;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.SettingsStore;
import com.calvelin.xcamera.util.StringArrayUtils;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.WatermarkBabyUtil;
import com.calvelin.xcamera.util.location.GroupLocationConverter;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.MediaSdkManager;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.retrofit2.RetrofitClient;
import xhey.com.share.PlatformType;
import xhey.com.share.ShareConstants;
import xhey.com.share.SocialApi;
import xhey.com.share.callback.ShareCallback;
import xhey.com.share.content.ShareContent;
import xhey.com.share.content.ImageShareContent;
import com.calvelin.android.framework.log.AppContext;

/**
 * Single shared view model, built on the first call to getInstance(). It gathers
 * location, place, config and time data and writes the results into PrefsStore, the data stores
 * and the application model.
 */
public class MainViewModel extends WatermarkViewModel {

    /**
     * Runs from requestConfig's success path on the io scheduler thread. It runs after most config
     * keys are saved but before the group-example video keys and the symbol-list version check. It
     * is not called when the response has no data or when the request fails.
     */
    public interface ConfigCallback {
        void onConfigLoaded(ConfigStatus configStatus);
    }

    /**
     * Set once a clock drift of more than five minutes is found. The success-path drift check and
     * the timer tick both test it first, so each raises the time dialog at most once.
     */
    private boolean timeDialogShown;
    /**
     * Trusted time in milliseconds, taken from the server timestamp or from a timer tick at the
     * moment it arrived.
     */
    private long chinaTimeMillis;
    /**
     * Trusted time minus SystemClock.elapsedRealtime() at the moment it arrived. Adding
     * elapsedRealtime() later gives the corrected wall time, which ignores any change to the
     * system clock. Example: trusted 1,000,000 ms at elapsed 200,000 gives 800,000.
     */
    private long bootTimeOffset;
    /**
     * Built in onUiStart from the UI context. It stays null until then, and every time-dialog path
     * returns early while it is null.
     */
    private AlertDialog.Builder timeDialogBuilder;

    /**
     * The context from the last onUiStart call, kept by this single instance. The time request
     * uses it for SharedPreferences and the device tip sheet, and setLocationLoadingStatus uses it
     * as the icon status owner when it is a LifecycleOwner.
     */
    private Context context;
    private MutableLiveData<String> placeNameLiveData = new MutableLiveData<>();
    private MutableLiveData<String> addressLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<FilterInfo>> filterListLiveData = new MutableLiveData<>();
    /**
     * Set only by onLocationSucceed with the place list it builds. placeNamesLiveData maps it to
     * names, and loadMoodWords hands out this same object.
     */
    private MutableLiveData<List<PlaceItem>> placeListLiveData = new MutableLiveData<>();
    /**
     * Large-position name that prefixes the watermark place text with "·" between, for example "A"
     * and "B" give "A·B". It is "" until a fix carries large positions or setLocationText runs.
     */
    private String locationText4 = "";
    /**
     * Checked, together with timeDialogAlreadyShown, before the time-request error path shows the
     * drift dialog.
     */
    private boolean gpsTimeCheckEnabled = true;
    /**
     * Integer.MIN_VALUE means no location error has been recorded. Suggestions and place failures
     * set it to 1, 2 or 3, and buildNameText then replays it into the application model's location
     * state.
     */
    private int locationErrorType = Integer.MIN_VALUE;
    /**
     * Becomes true once a server time response carries data, and updateDependOnPlace then stops
     * asking for time. It goes back to false in the request's onError, so the next place fix asks
     * again.
     */
    private boolean timeInChinaFetched = false;
    /**
     * Read once when the instance is built. updateLogo compares each new flag with it to decide
     * whether the network stack must be rebuilt.
     */
    private boolean serverEnvFlag = TodayApplication.getApplicationModel().getServerEnvFlag();
    /**
     * Holds the three onUiStart subscriptions. updateUserData clears it so it can be refilled.
     * onCleared disposes it, and after that RxJava's CompositeDisposable disposes anything added
     * at once.
     */
    private final CompositeDisposable disposables2 = new CompositeDisposable();
    /**
     * Holds only the one-second place timeout timer. gotPlace and getPlaceFailed clear it, so a
     * place answer that comes in time stops the timeout from blanking the text.
     */
    private final CompositeDisposable placeDisposables = new CompositeDisposable();
    /**
     * Set by the two weak-accuracy suggestions. The next gotLocation or gotPlace event reports
     * loading status -2 and then clears it.
     */
    private boolean weakLocation = false;
    /**
     * Either "gps" or "wifi" from the last weak suggestion. It is not cleared afterwards and goes
     * into the weak-location log event.
     */
    private String weakReason = "";
    /**
     * Gets a position bundle with the prefix and place list after each place result and each
     * location failure, once set through setWatermarkListener.
     */
    private RestoreCallback watermarkListener;
    /**
     * Latitude and longitude of the last fix. updateDependOnPlace and updateCoordinates write it,
     * and loadLawEnforceWatermark resets it to zeros.
     */
    private double[] lastLatLng = {0d, 0d};
    /**
     * Latitude plus longitude of the last status-0 fix that caused a refresh, used as a quick
     * change check. Example: 30.0 and 120.0 store 150.0, and a later 30.0 and 120.001 gives
     * 150.001, which differs and refreshes.
     */
    private double lastLocationSum = 0d;
    /**
     * The three shown-flags below are set by their guide methods. onLocationSucceed reads them to
     * post each guide that was shown again, this time with isCamera false.
     */
    private boolean gpsErrorShown = false;
    private boolean permissionErrorShown = false;
    private boolean networkErrorShown = false;
    /**
     * True once a time offset has been taken from the server or from a timer tick. While false,
     * updateTimeFromLocation resets the time status to 0, and the error path picks its branch by
     * this flag.
     */
    private boolean timeSynced = false;

    /**
     * Every path that shows the time dialog sets this before showing and checks it first. For this
     * single instance the dialog therefore appears at most once.
     */
    private boolean timeDialogAlreadyShown = false;

    /**
     * Filled by fetchShareInfo and read by shareRecommend, which shows a toast instead of sharing
     * while it is empty.
     */
    private MutableLiveData<ShareInfo> shareInfoLiveData = new MutableLiveData<>();
    /** The compass direction of the camera, in degrees. */
    public final MutableLiveData<Float> azimuthAngel = new MutableLiveData<>();
    /** The camera was opened by another app to take one photo for it. */
    public final MutableLiveData<Boolean> thirdAppTakePic = new MutableLiveData<>(false);
    /** While true, the shutter stays disabled whatever else asks for it. */
    public final MutableLiveData<Boolean> guardLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hideWorkGroupEntry = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> multiTouchState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> syncShareState = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getHideWorkGroupEntry() {
        return hideWorkGroupEntry;
    }

    /** Whether more than one finger is on the preview. */
    public MutableLiveData<Boolean> getMultiTouchState() {
        return multiTouchState;
    }

    public MutableLiveData<Boolean> getSyncShareState() {
        return syncShareState;
    }

    /** Which camera the direction was read for: 0 the back camera, 1 the front one (turned 180°). */
    private final MutableLiveData<Integer> orientationLiveData = new MutableLiveData<>(0);

    public MutableLiveData<Integer> getOrientationLiveData() {
        return orientationLiveData;
    }

    /** The location loading status: 0 while a place is asked for, 1 got, -1 failed, -2 weak. */
    private final MutableLiveData<Integer> locationStatusLiveData = new MutableLiveData<>();

    /**
     * Posted only by setLocationLoadingStatus, and only while a watermark other than none is
     * chosen.
     */
    public MutableLiveData<Integer> getLocationStatusLiveData() {
        return locationStatusLiveData;
    }

    /**
     * Static. Set whenever server time could not be used: empty response, stop-device answer, not
     * in China, zero timestamp or request error. The next success that sets an offset raises
     * WatermarkViewModel.sharedFlag once and clears it.
     */
    private static boolean timeCorrectionNeeded;
    /**
     * Static. Lets the first refreshBaseData with a supported style request weather. onCleared
     * sets it back to true.
     */
    private static boolean initialWatermarkPending = true;

    /**
     * Gives the base view model the network service implementation it keeps in networkService.
     */
    @Override
    protected NetWorkServiceKt createNetworkService() {
        return new NetWorkServiceImplKt();
    }

    /**
     * Rebuilds the network stack only when the environment flag differs from the one last seen,
     * then stores the new flag. Passing the same flag twice does nothing the second time.
     */
    public void updateLogo(boolean flag) {
        if (serverEnvFlag != flag) {
            RetrofitClient.getInstance().setNeedRefresh(true);
            networkService.recreateService();
            serverEnvFlag = flag;
        }
    }

    /**
     * Always marks the Retrofit client for rebuild and recreates the service, whatever the current
     * flag.
     */
    public void loadPreferences() {
        RetrofitClient.getInstance().setNeedRefresh(true);
        networkService.recreateService();
    }

    /**
     * The JVM initializes this holder class once, on first access, so the first getInstance call
     * builds the one instance.
     */
    private static class SingletonHolder {
        private static final MainViewModel instance = new MainViewModel();
    }

    /**
     * Private so that getInstance is the only way to get the instance.
     */
    private MainViewModel() {
    }

    public static MainViewModel getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Disposes the location subscriptions and re-arms the first-weather request through the static
     * flag.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposables2.dispose();
        initialWatermarkPending = true;
    }

    /**
     * Clears both disposable sets without disposing them, so a later onUiStart can subscribe
     * again. It also cancels a pending one-second place timeout.
     */
    public void updateUserData() {
        disposables2.clear();
        placeDisposables.clear();
        Logger.instance.logInfo("MainViewModel", "onStop compositeDisposable cleared");
    }

    /**
     * Each call adds three new subscriptions without dropping the old ones. A second call without
     * updateUserData in between would handle every location event twice.
     */
    public void onUiStart(Context context, final boolean showTip) {

        // Stored before subscribing, because the handlers and the time request read it.
        this.context = context;

        // A new builder tied to this context, used by every time-dialog path that follows.
        timeDialogBuilder = new AlertDialog.Builder(context);


        Logger.instance.logInfo("MainViewModel", "on UiStart, is show = " + showTip + "register baidu location callback, what is ui start mean?");


        // Fixes are handled on whatever thread the service emits on, since this stream has no
        // observeOn. An error is only logged, and it ends this subscription.
        disposables2.add(ServiceLocator.getInstance(LocationService.class)
                .observeLocation(RefreshStrategy.RefreshStrategyFactory.create())
                .subscribe(this::handleLocationResult, MainViewModel::logLocationError));


        // Switched to the main thread because the handlers set LiveData values with setValue,
        // through applyPlateContent and the guide methods.
        disposables2.add(ServiceLocator.getInstance(LocationService.class)
                .observeStatus(RefreshStrategy.RefreshStrategyFactory.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationStateChanged, MainViewModel::ignoreError));


        // Also on the main thread. With no error consumer, an error on this stream goes to
        // RxJava's global error handler.
        disposables2.add(ServiceLocator.getInstance(LocationService.class)
                .observeSuggestions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSuggestion));

    }

    /**
     * Picks the work by the fix status: 1 goes through place handling, 0 only updates coordinates
     * and altitude, -1 keeps the present place text, and -2 resets it to the fallback title.
     */
    private void handleLocationResult(LocationInfo locationInfo) throws Exception {
        if (locationInfo != null) {
            Logger.instance.logDebug("MainViewModel", "location change,locationInfo = " + locationInfo.toString());
        }
        switch (locationInfo.getStatus()) {
            case 1:
                // In this order: coordinates, location state 4, then the place payload in
                // updateDependOnPlace before altitude, speed and the saved info. Last comes the
                // empty key_location put that observers react to.
                updateCoordinates(locationInfo);
                TodayApplication.getApplicationModel().setLocationState(4);
                updateDependOnPlace(locationInfo);
                updateLocationInfo(locationInfo);
                buildStatureText();
                // In check-in mode the check-in watermark also gets true under
                // key_location_refresh.
                if (isCheckInMode()) {
                    buildWeightText();
                }

                // A showing visited tip is reset on each full fix and on each -2 failure.
                if (CustomerVisitedManager.INSTANCE.getVisitedTipShowing()) {
                    CustomerVisitedManager.INSTANCE.reset();
                }
                break;

            case 0:
                updateCoordinates(locationInfo);
                // The location state moves to 4 only when this fix really has a location.
                if (locationInfo.hasLocation()) {
                    TodayApplication.getApplicationModel().setLocationState(4);
                }


                // Refreshes only when the coordinate sum or the altitude has changed. The sum is
                // updated before the refresh, so the same fix arriving twice refreshes once.
                if (locationInfo != null && (lastLocationSum != locationInfo.latitude + locationInfo.longitude || PrefsStore.lastAltitude != locationInfo.altitude)) {
                    lastLocationSum = locationInfo.latitude + locationInfo.longitude;
                    Logger.instance.logInfo("MainViewModel", "latitude or longitude changed,notify to refresh");
                    updateLocationInfo(locationInfo);
                    buildStatureText();
                }

                // Refresh type 1 also refreshes the check-in watermark, whether or not the
                // coordinates moved.
                if (isCheckInMode() && locationInfo.getRefreshType() == 1) {
                    Logger.instance.logInfo("MainViewModel", "update checkin watermark when switched");
                    buildWeightText();
                }
                break;

            case -1:
                // The text is kept unless it is empty; buildNameText only fills in the fallback
                // title then.
                buildNameText();
                break;

            case -2:
                // Resets the text to the fallback title, drops the primary location and marks it
                // unavailable before buildNameText runs. That is why buildNameText sees a
                // non-empty text here.
                Logger.instance.logFatal("MainViewModel", "receive location info failed location info = " + locationInfo);
                PrefsStore.setWaterMarkLocationText(AppConfig.fallbackTitle);
                LocationInfoHolder.getInstance().primaryLocation = null;
                TodayApplication.applicationViewModel.setLocationAvailable(false);
                // Check-in mode refreshes only for refresh type 1. Other modes put an empty
                // LocationInfoData under key_location.
                if (isCheckInMode()) {
                    if (locationInfo.getRefreshType() == 1) {
                        buildWeightText();
                    }
                } else {
                    DataStores.INSTANCE.put("key_location", ProcessLifecycleOwner.get(), LocationInfoData.class, new LocationInfoData());
                }
                buildNameText();
                ServiceLocator.getInstance(LocationService.class).onDetach(TodayApplication.appContext);
                if (CustomerVisitedManager.INSTANCE.getVisitedTipShowing()) {
                    CustomerVisitedManager.INSTANCE.reset();
                }
                break;
            default:
                break;
        }
    }

    private static void logLocationError(Throwable error) throws Exception {
        Logger.instance.logDebug("MainViewModel", "observe location info error", error);
    }

    /**
     * Runs on the main thread. Each event moves the loading status; requestLocation changes
     * nothing.
     */
    private void onLocationStateChanged(LocationEvent event) throws Exception {
        Logger.instance.logDebug("MainViewModel", "location state changed " + event.getName());
        if (event == LocationEvent.requestLocation) {

        } else if (event == LocationEvent.gotLocation) {
            // Without a weak suggestion pending, gotLocation leaves the status alone and waits for
            // gotPlace to report 1.
            if (weakLocation) {
                weakLocation = false;
                setLocationLoadingStatus(-2);
            }
        } else if (event == LocationEvent.locationFailed) {
            setLocationLoadingStatus(-1);
        } else if (event == LocationEvent.requestPlace) {
            // Reports 0, then reads the refresh type from the event. A value that is not an
            // Integer counts as 2.
            setLocationLoadingStatus(0);
            int refreshType = 2;
            if ((event.getValue() instanceof Integer)) {
                refreshType = (int) (Integer) event.getValue();
            }
            Logger.instance.logInfo("MainViewModel", "request place start refresh type = " + refreshType);
            // Every refresh type except 0 starts a one-second timer. If gotPlace or getPlaceFailed
            // does not clear it first, onPlaceRequestTimeout blanks the place.
            if (refreshType != 0) {
                Disposable disposable = (Observable.timer(1, TimeUnit.SECONDS))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MainViewModel::onPlaceRequestTimeout);
                placeDisposables.add(disposable);
            }
        } else if (event == LocationEvent.gotPlace) {
            Logger.instance.logDebug("MainViewModel", "got place success, isWeakLocation = " + weakLocation);
            // A weak suggestion turns success into -2 once. Otherwise the status is 1.
            if (weakLocation) {
                weakLocation = false;
                setLocationLoadingStatus(-2);
            } else {
                setLocationLoadingStatus(1);
            }
            // Cancels the pending timeout so it cannot blank the place that just arrived.
            placeDisposables.clear();
        } else if (event == LocationEvent.getPlaceFailed) {
            // A place failure is treated like a network problem: state 3, error type 3, the
            // network guide, status -1.
            TodayApplication.getApplicationModel().setLocationState(3);
            locationErrorType = 3;
            applyPlateContent(true);
            setLocationLoadingStatus(-1);
            placeDisposables.clear();
        }


    }

    /**
     * Blanks the watermark text and place list, then puts an empty LocationInfoData under
     * key_location. The time argument is not used.
     */
    private static void onPlaceRequestTimeout(Long time) throws Exception {
        Logger.instance.logInfo("MainViewModel", "request place 1 second timeout");
        PrefsStore.setWaterMarkLocationText("");
        PrefsStore.clearPlaceList();
        DataStores.INSTANCE.put("key_location", ProcessLifecycleOwner.get(), LocationInfoData.class, new LocationInfoData());
    }

    /**
     * Every suggestion is first posted to the application model. Only the listed ones change state
     * here.
     */
    private void handleSuggestion(Suggestion suggestion) throws Exception {
        Logger.instance.logDebug("MainViewModel", "location suggestion " + suggestion);
        TodayApplication.getApplicationModel().locationStatus.postValue(suggestion);
        switch (suggestion) {
            case CHECK_NETWORK:
                // Network problem: location state and error type 3, then the network guide.
                TodayApplication.getApplicationModel().setLocationState(3);
                locationErrorType = 3;
                applyPlateContent(true);
                break;
            case REQUEST_PERMISSION:
                // Missing permission: state and error type 1, then the permission guide.
                TodayApplication.getApplicationModel().setLocationState(1);
                locationErrorType = 1;
                updateDetailFields(true);
                break;
            case OPEN_LOCATION_SERVICE:
                // Location service off: state and error type 2, then the GPS guide, which also
                // logs an event.
                TodayApplication.getApplicationModel().setLocationState(2);
                locationErrorType = 2;
                reportLocationErrorGps(true);
                break;
            case SWITCH_LOCATION_CLIENT:
                // Only the log depends on the current source being "baidu". The switch to "gaode"
                // runs every time, and its subscription is not kept in either disposable set, so
                // updateUserData does not cancel it.
                if ("baidu".equals(ServiceLocator.getInstance(LocationService.class).getSource())) {
                    Logger.instance.logDebug("MainViewModel", "baidu location client error,automatically switch to gaode");
                }
                ServiceLocator.getInstance(LocationService.class)
                        .permissionGranted("gaode")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MainViewModel::onSwitchedToGaode, MainViewModel::logGaodeSwitchError);
                break;
            case OPEN_GPS_IMPROVE_ACCURACY:
                // The weak flags leave the state at 4. The next gotLocation or gotPlace turns them
                // into status -2.
                weakReason = "gps";
                TodayApplication.getApplicationModel().setLocationState(4);
                weakLocation = true;
                break;
            case OPEN_WIFI_IMPROVE_ACCURACY:
                TodayApplication.getApplicationModel().setLocationState(4);
                weakReason = "wifi";
                weakLocation = true;
                break;
        }
    }

    /**
     * Saves "gaode" as the chosen client only when the service reports success. False leaves the
     * saved setting as it was.
     */
    private static void onSwitchedToGaode(Boolean isSuccess) throws Exception {
        if (isSuccess) {
            SettingsStore.putString(R.string.key_selected_location_client, "gaode");
            Logger.instance.logDebug("MainViewModel", "switch to gaode success");
        }
    }

    private static void logGaodeSwitchError(Throwable error) throws Exception {
        Logger.instance.logWarn("MainViewModel", "switch to gaode failed", error);
    }

    /**
     * The static flag is cleared before the request goes out, so repeated calls send at most one
     * request until something sets it again. A failure does not set it back.
     */
    public void requestConfig(ConfigCallback callback) {
        Logger.instance.logInfo("MainViewModel", "requestConfig");
        if (TodayApplication.isConfigRequest) {
            TodayApplication.isConfigRequest = false;

            // Start time for the latency sent to EventReporter on success.
            long startTime = System.currentTimeMillis();

            // The response is handled on the io scheduler. Only the DataStores put of the whole
            // config is moved back to the main thread.
            getNetworkService().requestConfig(ScreenUtil.getServiceInfo(), 20823306)
                    .observeOn(Schedulers.io()).subscribe(new RequestObserver<BaseResponse<ConfigStatus>>(this, false) {


                @Override
                public void onSuccess(BaseResponse<ConfigStatus> baseResponse) {
                    super.onSuccess(baseResponse);
                    try {
                        // Reported before the null check, so even a response with no data counts
                        // toward latency.
                        EventReporter.reportConnectConfigApi(RetryInterceptor.currentBaseUrl, System.currentTimeMillis() - startTime);

                        Logger.instance.logDebug("MainViewModel", "request config success");
                        // No data means no PrefsStore change and no callback.
                        if (baseResponse == null || baseResponse.data == null) {
                            return;
                        }

                        // Runs later on the main thread, so it may finish after the writes below.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> saveConfigStatus(baseResponse));

                        // The config dump to the float window is for display only. Any failure
                        // there is ignored so the rest of the config still gets saved.
                        try {
                            FloatWindowManager.getInstance().logError("云端Key-Value开关", JSON.toJSONString(baseResponse.data));
                        } catch (Exception e) {
                        }

                        ConfigStatus status = baseResponse.data;
                        if (status.getUpload_status() != null) {
                            UploadStatusInfo uploadStatusInfo = status.getUpload_status();
                            PrefsStore.UploadStatusSettings.setUserOpen(uploadStatusInfo.getUser_open());
                            PrefsStore.UploadStatusSettings.setCloseAll(uploadStatusInfo.getClose_all());
                        }
                        if (status.getWorkgroup() != null) {
                            PrefsStore.WorkGroupSettings.setWebviewUrlManager(status.getWorkgroup().getAdmin_url());
                            PrefsStore.WorkGroupSettings.setGroupKnowMore(status.getWorkgroup().getExplanation_url());
                            PrefsStore.WorkGroupSettings.setGroupFeedBack(status.getWorkgroup().getSuggestion_url());
                            PrefsStore.setStringByKey(R.string.key_one_key_sdk_auth, status.getWorkgroup().getOnekeySDKAuth());
                            PrefsStore.setStringByKey(R.string.key_invite_url_prefix, status.getWorkgroup().getInviteUrlPrefix());
                        }

                        // service_update, service_guide and contact are read without null checks.
                        // A null one throws into the outer catch and skips every step after it.
                        if (status.getService() != null) {
                            PrefsStore.setServiceUpdateTitle(status.getService().getService_update().getTitle());
                            PrefsStore.setServiceGuideTitle(status.getService().getService_guide().getTitle());
                            PrefsStore.setServiceUpdateContent(status.getService().getService_update().getContent());
                            PrefsStore.setServiceGuideContent(status.getService().getService_guide().getContent());
                            // Saves link 0 only when there is at least one link and link 1 only
                            // when there are two. A list of one link writes just the first.
                            if (status.getService().getService_links() != null && status.getService().getService_links().size() > 0) {
                                PrefsStore.setFirstLinkTitle(((ServiceLinks) status.getService().getService_links().get(0)).getTitle());
                                PrefsStore.setFirstLinkUrl(((ServiceLinks) status.getService().getService_links().get(0)).getUrl());
                            }
                            if (status.getService().getService_links() != null && status.getService().getService_links().size() > 1) {
                                PrefsStore.setSecondLinkTitle(((ServiceLinks) status.getService().getService_links().get(1)).getTitle());
                                PrefsStore.setSecondLinkUrl(((ServiceLinks) status.getService().getService_links().get(1)).getUrl());
                            }
                            PrefsStore.setServiceVersion(status.getService().getService_version());

                            Logger.instance.logFatal("ProtocolHelper", "version config ->" + status.getService().getService_version());
                            TodayApplication.getApplicationModel().serviceVersionLiveData.postValue(status.getService().getService_version());
                            PrefsStore.setStringByKey(R.string.key_contact_wechat, status.getService().getContact().getWechat());
                            PrefsStore.setStringByKey(R.string.key_contact_phone, status.getService().getContact().getPhone());
                        }
                        // Zero keeps the earlier expiry.
                        if (status.getAddr_expire_seconds() != 0) {
                            PrefsStore.WorkGroupSettings.setAddrExpireSeconds(status.getAddr_expire_seconds());
                        }
                        // Each cover image is preloaded after its JSON is saved. A failure in any
                        // of these steps is logged, and the rest of the config continues.
                        if (status.getGuild() != null) {
                            try {
                                PrefsStore.setStringByKey(R.string.key_guild_status_attendance, GsonHolder.getGson().toJson(status.getGuild().getAttendance()));
                                PrefsStore.setStringByKey(R.string.key_guild_status_photo_all, GsonHolder.getGson().toJson(status.getGuild().getPhotoAll()));
                                PrefsStore.setStringByKey(R.string.key_guild_status_photo_route, GsonHolder.getGson().toJson(status.getGuild().getPhotoRoute()));
                                PrefsStore.setStringByKey(R.string.key_guild_status_photo_category, GsonHolder.getGson().toJson(status.getGuild().getPhotoCategory()));
                                PrefsStore.setStringByKey(R.string.key_guild_status_photo_poi, GsonHolder.getGson().toJson(status.getGuild().getPoi()));

                                loadImage(status.getGuild().getAttendance().getCoverUrl());
                                loadImage(status.getGuild().getPhotoAll().getCoverUrl());
                                loadImage(status.getGuild().getPhotoRoute().getCoverUrl());
                                loadImage(status.getGuild().getPhotoCategory().getCoverUrl());
                                loadImage(status.getGuild().getPoi().getCoverUrl());

                            } catch (Exception e) {
                                Logger.instance.logFatal("MainViewModel", "get video guild info error!!! " + e.getMessage());
                                e.printStackTrace();
                            }

                        }

                        // These four are written as sent, even when null or empty.
                        PrefsStore.setStringByKey(R.string.key_two_dim_code_url, status.getTwoDimCodeURL());
                        PrefsStore.setStringByKey(R.string.key_h5_weather_url, status.getH5WeatherUrl());
                        PrefsStore.setStringByKey(R.string.key_h5_confirm_location_url, status.getH5ConfirmLocationURL());
                        PrefsStore.setStringByKey(R.string.h5_group_location_url, status.getH5GroupLocationUrl());
                        // A length of zero or less keeps the earlier maximum.
                        if (status.getMaxCommentLength() > 0) {
                            PrefsStore.WorkGroupSettings.setMaxCommentLength(status.getMaxCommentLength());
                        }
                        PrefsStore.setShowGuideToGroupOnSplashForOld(status.getShowGuideToGroupOnSplashForOld());
                        PrefsStore.setHwCameraKitAb(status.getHWCameraKitAb());

                        PrefsStore.setSpeedUploadSource(status.getSpeed_upload_source());
                        PrefsStore.setSpeechCustomId(status.getSpeech_custom_id());

                        int saveAlbum = status.getSaveAlbumApi();
                        // Values below FileUtil.MODE_SCAN keep the earlier album API.
                        if (saveAlbum >= FileUtil.MODE_SCAN) {
                            PrefsStore.setSaveAlbumApi(saveAlbum);
                        }

                        ServerIp server = status.getServer();
                        if (server != null) {
                            List<String> backIps = new ArrayList<>();
                            if (server.getServer_ip_list() != null) {
                                for (String ip : server.getServer_ip_list()) {
                                    String ipTmp = "https://" + ip + "/next/";
                                    backIps.add(ipTmp);
                                    Logger.instance.logInfo("MainViewModel", "request ip" + ip);
                                }
                            }

                            ServerIpWrapper wrapper = new ServerIpWrapper(backIps, server.getTimeout_seconds());
                            PrefsStore.WorkGroupSettings.setServerIpList(wrapper);
                            // The timeout and the rebuilt network service make later requests use
                            // the new address list at once.
                            TodayApplication.getApplicationModel().setTimeoutSeconds(wrapper.getTimeout_seconds());
                            RetrofitClient.getInstance().setNeedRefresh(true);
                            networkService.recreateService();

                            // The trial list is built the same way and saved as a JSON array,
                            // empty when the server sent none.
                            List<String> tryServerUrls = new ArrayList<>();
                            if (server.getTry_server_ip_list() != null) {
                                for (String ip : server.getTry_server_ip_list()) {
                                    String url = "https://" + ip + "/next/";
                                    tryServerUrls.add(url);
                                }
                            }
                            PrefsStore.setStringByKey(R.string.key_try_server_ip_list, GsonHolder.getGson().toJson(tryServerUrls));
                        }

                        AndroidData androidData = status.getAndroid();
                        if (androidData != null) {
                            // A gray pack that does not parse or has an empty list keeps the
                            // earlier one. A good one replaces the list and posts grayPackChanged
                            // and the infinity flag.
                            if (!TextUtils.isEmpty(androidData.getGrayPack())) {
                                GrayPack grayPack = null;
                                try {
                                    grayPack = GsonHolder.getGson().fromJson(
                                            androidData.getGrayPack(), GrayPack.class);
                                } catch (Exception ignore) {
                                }
                                if (grayPack != null && grayPack.getPackLis() != null && grayPack.getPackLis().size() > 0) {
                                    TodayApplication.getApplicationModel().grayPackList.clear();
                                    TodayApplication.getApplicationModel().grayPackList.addAll(grayPack.getPackLis());
                                    TodayApplication.getApplicationModel().showGrayTip = grayPack.getShowGrayTip();
                                    TodayApplication.getApplicationModel().uploadBadEnvironment = grayPack.getUploadBadEnvironment();
                                    TodayApplication.getApplicationModel().grayPackChanged.postValue(true);
                                    TodayApplication.getApplicationModel().infinityShowLiveData.postValue(grayPack.getInfinityShow());
                                    PrefsStore.setBooleanByKey(R.string.key_infinity_show, grayPack.getInfinityShow());
                                }
                            }

                            PrefsStore.setWriteVideoUserCommentFast(status.getAndroid().getWriteVideoUserCommentFast());
                            // Kept in memory and also saved, so that onError can restore it from
                            // preferences with 1 as the default.
                            ShareConstants.wechat_share = androidData.getWechat_share();
                            PrefsStore.setAliCrashSwitch(!androidData.getClose_ali_crash());
                            PrefsStore.setIntByKey(R.string.key_wechat_share, androidData.getWechat_share());
                            // The compat config is parsed before MediaSdkManager loads its own
                            // config. onError parses "" in its place.
                            CameraCompatManager.getInstance().parseConfig(androidData.getMedia_config());
                            PrefsStore.setCloudCvConfig(androidData.getCv_config());
                            PrefsStore.setBooleanByKey(R.string.key_is_safe_mode_open, androidData.getSafeMode());

                            MediaSdkManager.getInstance().loadConfig();

                            AppConfig.parseUpdateInfo(androidData.getUpdateInfoAndroid());
                        }


                        Common common = status.getCommon();
                        if (common != null) {
                            String accuracyTipWebURL = common.getAccuracyTipWebURL();
                            if (!TextUtils.isEmpty(accuracyTipWebURL)) {
                                TodayApplication.getApplicationModel().accuracyTipWebUrl = accuracyTipWebURL;
                            }

                            String mapKey = common.getMapKey();
                            // The map key is replaced only when the new one is non-empty and
                            // differs from the current one.
                            if ((!TextUtils.isEmpty(mapKey)) && (!TextUtils.equals(mapKey, TodayApplication.getApplicationModel().getMapKey()))) {

                                TodayApplication.getApplicationModel().setMapKey(mapKey);

                            }

                            // Both periods are saved and also passed to Navigator, so it uses them
                            // without reading the settings again.
                            SettingsStore.putInt(R.string.key_track_gather_period, common.getTrackGather());

                            SettingsStore.putInt(R.string.key_track_upload_period, common.getTrackUpload());
                            ServiceLocator.getInstance(Navigator.class).setRange(common.getTrackGather(), common.getTrackUpload());

                            String workReportQR = common.getWorkReportQR();
                            if (!TextUtils.isEmpty(workReportQR)) {
                                PrefsStore.setStringByKey(R.string.key_work_report_qr, workReportQR);
                            }

                            String groupBoardQR = common.getGroupBoardQR();
                            if (!TextUtils.isEmpty(groupBoardQR)) {
                                PrefsStore.setStringByKey(R.string.key_group_board_qr, groupBoardQR);
                            }

                            String groupWebChat = common.getGroupWebChat();
                            if (!TextUtils.isEmpty(groupWebChat)) {
                                PrefsStore.setStringByKey(R.string.key_web_chat, groupWebChat);
                            }

                            String weChatUrl = common.getWeChatUrl();
                            if (!TextUtils.isEmpty(weChatUrl)) {
                                PrefsStore.setStringByKey(R.string.key_we_chat, weChatUrl);
                            }

                            String previewPhotoFolder = common.getPreviewPhotoFolder();
                            if (!TextUtils.isEmpty(previewPhotoFolder)) {
                                PrefsStore.setStringByKey(R.string.banner_know_more_pics_url, previewPhotoFolder);
                            }

                            String previewMunaulCloud = common.getPreviewMunaulCloud();
                            if (!TextUtils.isEmpty(previewMunaulCloud)) {
                                PrefsStore.setStringByKey(R.string.no_login_upload_group_url, previewMunaulCloud);
                            }
                            // Runs after the earlier status-level write and overwrites it whenever
                            // a common block is present.
                            PrefsStore.setSpeedUploadSource(common.getSpeed_upload_source());
                        }

                        PlaceRefresh placeRefresh = status.getPlaceRefresh();
                        // The three distances and the interval are saved only when a placeRefresh
                        // block is present.
                        if (placeRefresh != null) {
                            PrefsStore.setIntByKey(R.string.key_distanceResume, placeRefresh.getDistanceResume());
                            PrefsStore.setIntByKey(R.string.key_distanceNotMove, placeRefresh.getDistanceNotMove());
                            PrefsStore.setIntByKey(R.string.key_intervalMove, placeRefresh.getIntervalMove());
                        }

                        if (!TextUtils.isEmpty(status.getPrecisePlaceHelpURL())) {
                            PrefsStore.setStringByKey(R.string.key_precise_place_help_url, status.getPrecisePlaceHelpURL());
                        }

                        // Called on the io thread before the three video keys and the symbol check
                        // below.
                        if (callback != null) {
                            callback.onConfigLoaded(status);
                        }

                        PrefsStore.setStringByKey(R.string.key_group_example_video, status.getInfoOneDayVideo());
                        PrefsStore.setStringByKey(R.string.key_group_example_video_cover, status.getInfoOneDayCover());

                        PrefsStore.setStringByKey(R.string.key_group_example_video_thumbnail, status.getInfoOneDayCoverThumbnail());

                        long newVersion = status.getRecommendSymbolVersion();

                        RecommendSymbolList recommendSymbolList = PrefsStore.getRecommendSymbolList();

                        // Fetches symbols when none are cached or the cached version is lower.
                        // Example: cached 3 and server 5 fetch; equal versions skip.
                        if (recommendSymbolList == null || recommendSymbolList.getVersion() < newVersion) {
                            buildDateText();
                        }

                    } catch (Throwable error) {
                        error.printStackTrace();
                        this.onError(error);
                    }
                }

                // Puts the whole config under key_app_config_status, with the process lifecycle as
                // owner.
                private static void saveConfigStatus(BaseResponse<ConfigStatus> baseResponse) {
                    DataStores.INSTANCE.put(StoreKey.valueOf("key_app_config_status", ProcessLifecycleOwner.get()), ProcessLifecycleOwner.get(), ConfigStatus.class, baseResponse.data);
                }

                // Reports the failure, then puts back the saved WeChat share mode and parses an
                // empty compat config, so both have a value without the server.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger.instance.logDebug("MainViewModel", "request config error," + Log.getStackTraceString(e));
                    EventReporter.reportConnectServerError("/config", e.getMessage(), RetryInterceptor.currentBaseUrl);
                    ShareConstants.wechat_share = PrefsStore.getIntByKeyOrDefault(R.string.key_wechat_share, 1);
                    CameraCompatManager.getInstance().parseConfig("");
                }
            });
        }
    }

    /**
     * Saves the list only when BaseResponse.isOk. The subscribe() call has no error consumer, so a
     * failure goes to RxJava's global error handler.
     */
    private void buildDateText() {
        getNetworkService().getRecommendSymbolList()
                .doOnSuccess((BaseResponse<RecommendSymbolList> data) -> {
                    if (BaseResponse.isOk(data)) {
                        PrefsStore.saveRecommendSymbolList(data.data);
                    }
                }).subscribe();

    }

    /**
     * latLng must hold at least {latitude, longitude} in decimal text. Null skips the request.
     * Parse errors are not caught here.
     */
    private void requestWeather(String[] latLng) {
        if (latLng == null) {
            return;
        }
        double latitude = Double.parseDouble(latLng[0]);
        double longitude = Double.parseDouble(latLng[1]);

        // The two coordinates have already been parsed above. A parse error throws to the caller
        // before any request.
        getNetworkService().requestWeatherInfo(latitude, longitude).subscribe(new RequestObserver<BaseResponse<WeatherInfo>>(this, false) {

            @Override
            public void onSuccess(BaseResponse<WeatherInfo> baseResponse) {
                super.onSuccess(baseResponse);
                // Only a response with weather data updates the project weather text, the weather
                // LiveData and key_weather_refresh. Anything else changes nothing.
                if (baseResponse.data != null && baseResponse.data.weather != null) {
                    Logger.instance.logInfo("MainViewModel", "request weather success");
                    final WeatherInfo weatherInfo = baseResponse.data;
                    PrefsStore.setProjectWeather(WatermarkContentUtils.getWeatherText(weatherInfo));
                    getWeatherData().setValue(weatherInfo);
                    DataStores.INSTANCE.put("key_weather_refresh",ProcessLifecycleOwner.get(),WeatherInfo.class,weatherInfo);
                    return;
                }

            }


            @Override
            public void onError(Throwable e) {
                // A failure is reported and logged, and the earlier weather stays.
                super.onError(e);
                EventReporter.reportConnectServerError("/GetCurrentWeather", e.getMessage(), RetryInterceptor.currentBaseUrl);
                Logger.instance.logFatal("loc", "request weather failed");
            }
        });

    }

    /**
     * Takes the place payload of a full fix. It fills the watermark text, the selected place, the
     * group location and the place list, then hands the result to the listener.
     */
    private void onLocationSucceed(LocationInfoData data) {

        // Each error guide that was shown is posted again, with isCamera false.
        if (permissionErrorShown) {
            updateDetailFields(false);
        }
        if (gpsErrorShown) {
            reportLocationErrorGps(false);
        }
        if (networkErrorShown) {
            applyPlateContent(false);
        }

        Logger.instance.logInfo("MainViewModel", "onLocationSucceed");


        TodayApplication.getApplicationModel().setGroupLocations(GroupLocationConverter.convertToGroupLocations(data));


        List<PlaceItem> placeItemList = data.getAddressList();

        // Saves the large-position list as JSON and takes the first name as the default prefix.
        if (data.getLargepositionList() != null && data.getLargepositionList().size() > 0) {
            PrefsStore.setLargePositionListSave(new Gson().toJson(data.getLargepositionList()));
            locationText4 = ((LargePosition) data.getLargepositionList().get(0)).getName();
        }


        // Checks the configured place tags against the new list only when any tags exist, and
        // reports the result.
        if (TodayApplication.getApplicationModel().getPlaceTags().size() > 0) {
            boolean[] tagStatus = WaterMarkUtil.checkPlaceTags(placeItemList, TodayApplication.getApplicationModel().getPlaceTags());
            EventReporter.reportAccurateLocationSet(TodayApplication.getApplicationModel().getPreciseLocations(), tagStatus[0], tagStatus[1]);
        }

        if (data.getLocationDetail() != null) {
            LocationInfoHolder.getInstance().primaryLocation = data.getLocationDetail();
            EventReporter.reportLocationSuperProperties(data.getLocationDetail(), data.getRecommendedID());
        }

        // A recommended id is adopted only when the saved choice is still the default and the id
        // is not 0.
        if (PrefsStore.isLargeIdDefault() && data.getRecommendedID() != 0) {
            Logger.instance.logFatal("LargeId", "needChangeLarge= true recommendedID=" + data.getRecommendedID());
            PrefsStore.setLargePositionIdSelectedNew(data.getRecommendedID());
        } else {
            Logger.instance.logFatal("LargeId", "needChangeLarge= false recommendedID=" + data.getRecommendedID());
        }

        // With a chosen id, its name from the list replaces the default first name as the prefix.
        if (PrefsStore.getLargePositionId() != 0 && data.getLargepositionList() != null && data.getLargepositionList().size() > 0) {
            locationText4 = WatermarkBabyUtil.findLargePositionName(data.getLargepositionList(), PrefsStore.getLargePositionId());
        }


        // A null list ends here without touching the text. An empty list gets one made-up item
        // named after the small position, with a random id, so it still has a first place.
        if (placeItemList != null) {
            if (placeItemList.size() == 0) {
                PlaceItem item = new PlaceItem(data.getSmallposition(), "", "", "", "", 0, "", "", UUID.randomUUID().toString(), "");
                placeItemList.add(item);
            }


        } else {
            return;
        }

        if (placeItemList.size() > 0) {
            PlaceItem item = placeItemList.get(0);
            // The special-tip flag follows whether the first place has a tip.
            if (TextUtils.isEmpty(item.getSpecialTip())) {
                TodayApplication.getApplicationModel().hasSpecialTip = false;
            } else {
                TodayApplication.getApplicationModel().hasSpecialTip = true;
            }
            // The text that cannot be changed always uses the first place's name, even when a
            // locked place is set.
            PrefsStore.WorkGroupSettings.setWaterMarkLocationUnableChange(locationText4.concat("·").concat(item.getName()));

            String waterMarkLocationText;
            // A locked local place name takes the place of the first item's name in the shown
            // text.
            if (TextUtils.isEmpty(PrefsStore.getLockLocationLocal())) {
                waterMarkLocationText = locationText4.concat("·").concat(item.getName());
            } else {
                waterMarkLocationText = locationText4.concat("·").concat(PrefsStore.getLockLocationLocal());
            }

            // The location counts as available only when the first place has a group location.
            if (item.getGroupLocation() != null) {
                TodayApplication.applicationViewModel.setLocationAvailable(true);
                TodayApplication.getApplicationModel().setGroupLocation(item.getGroupLocation());
            } else {
                TodayApplication.applicationViewModel.setLocationAvailable(false);
            }
            // An earlier manual pick is dropped so the new first place becomes the selection.
            if (TodayApplication.getApplicationModel().pickedLocation != null) {
                TodayApplication.getApplicationModel().pickedLocation = null;
                PrefsStore.setLocationTextSelect("");
            }
            PrefsStore.setWaterMarkLocationText(waterMarkLocationText);
            PrefsStore.setLocationTextSelect(item.getLocationID());

            //设置地址列表
            placeListLiveData.setValue(placeItemList);
            // The helper gets its own copy of the list, while the saved list and the LiveData
            // share the same object.
            LocationTextHelper.setPlaceData(locationText4, new ArrayList<>(placeItemList));
            PrefsStore.savePlaceList(placeItemList);
            Logger.instance.logInfo("MainViewModel", "request position success,watermark location = " + waterMarkLocationText);
            if (watermarkListener != null) {
                // The bundle carries the current prefix and the place list that was just set.
                watermarkListener.restore(BundleUtils.buildPositionBundle("watermark", "location", startCheckInTimer(), (ArrayList<PlaceItem>) loadMoodWords().getValue()));
            }
        } else {
            // Without a first place the selection is cleared and the fallback title is shown.
            PrefsStore.setLocationTextSelect("");
            Logger.instance.logInfo("MainViewModel", "request place list failed message,list is empty");
            PrefsStore.setWaterMarkLocationText(AppConfig.fallbackTitle);
            LocationInfoHolder.getInstance().primaryLocation = null;
            TodayApplication.applicationViewModel.setLocationAvailable(false);
            if (watermarkListener != null) {
                watermarkListener.restore(BundleUtils.buildPositionBundle("watermark", "location", locationText4, (ArrayList<PlaceItem>) loadMoodWords().getValue()));
            }
        }

    }

    /**
     * Zeroing both makes the next status-0 fix count as changed unless its coordinates also add up
     * to 0.
     */
    public void loadLawEnforceWatermark() {
        lastLatLng = new double[]{0d, 0d};
        lastLocationSum = 0d;
    }

    /**
     * Builds the new latitude and longitude pair and passes it with lastLatLng to
     * StringArrayUtils.copyInto. A null fix changes nothing.
     */
    private void updateCoordinates(LocationInfo<LocationInfoData> locationInfo) {
        if (locationInfo != null) {
            double lat = locationInfo.latitude;
            double lng = locationInfo.longitude;

            double altitude = locationInfo.altitude;
            double[] target = new double[]{lat, lng};

            StringArrayUtils.copyInto(lastLatLng, target);
        }
    }

    private void updateLocationInfo(LocationInfo<LocationInfoData> locationInfo) {
        Logger.instance.logInfo("MainViewModel", "updateInDependPlace");

        // Altitude is stored only when the fix has one. lastAltitude is what status-0 fixes
        // compare against.
        if (locationInfo.hasAltitude()) {
            PrefsStore.lastAltitude = locationInfo.altitude;

            PrefsStore.setAltitude(String.valueOf(locationInfo.altitude));
        }
        // A negative speed leaves the value unchanged. Otherwise it is rounded to one decimal
        // through text, for example 3.14 becomes "3.1" and then 3.1f. Text that Float.valueOf
        // cannot read sets -1.
        if (locationInfo.speed >= 0) {
            DecimalFormat df = new DecimalFormat(".0");
            try {
                String speedStr = df.format(locationInfo.speed);
                TodayApplication.getApplicationModel().speedLiveData.setValue(Float.valueOf(speedStr));
            } catch (Exception e) {
                TodayApplication.getApplicationModel().speedLiveData.setValue(-1f);
            }
        }
        PrefsStore.saveLocationInfo(locationInfo, true);
    }

    /**
     * Puts a new, empty LocationInfoData under key_location.
     */
    private void buildStatureText() {
        DataStores.INSTANCE.put("key_location", ProcessLifecycleOwner.get(), LocationInfoData.class, new LocationInfoData());
    }

    /**
     * Puts true under key_location_refresh. buildNameText puts false under the same key for
     * check-in failures.
     */
    private void buildWeightText() {
        DataStores.INSTANCE.put(StoreKey.valueOf("key_location_refresh", ProcessLifecycleOwner.get()), ProcessLifecycleOwner.get(), Boolean.class, true);
    }

    /**
     * Stores the coordinates and saves the fix first. Then either marks the location unavailable
     * when the payload is missing, or runs place handling and asks for trusted time once.
     */
    private void updateDependOnPlace(LocationInfo<LocationInfoData> locationInfo) {
        if (locationInfo == null) {
            return;
        }

        Logger.instance.logInfo("MainViewModel", "updateDependOnPlace");

        double lat = locationInfo.latitude;
        double lng = locationInfo.longitude;
        lastLatLng[0] = lat;
        lastLatLng[1] = lng;
        PrefsStore.saveLocationInfo(locationInfo, true);

        Logger.instance.logInfo("MainViewModel", "update location and notify");
        LocationInfoData payload = locationInfo.payload;
        if (payload == null) {
            Logger.instance.logFatal("MainViewModel", "receive location info failed");
            LocationInfoHolder.getInstance().primaryLocation = null;
            TodayApplication.applicationViewModel.setLocationAvailable(false);
            return;
        }
        onLocationSucceed(payload);

        // The coordinates are passed as text. updateTimeFromLocation parses them back to numbers.
        String[] location = {"" + lat, "" + lng};
        if (!timeInChinaFetched) {
            updateTimeFromLocation(location);
        }

    }

    /**
     * Keeps the present place text unless it is empty; then the fallback title is used. The
     * selection is always cleared.
     */
    private void buildNameText() {
        String NoGPS = AppConfig.fallbackTitle;

        Logger.instance.logInfo("MainViewModel", "location failed , getWaterMarkLocationText() =" + PrefsStore.getWaterMarkLocationText());

        if (TextUtils.isEmpty(PrefsStore.getWaterMarkLocationText())) {
            PrefsStore.setWaterMarkLocationText(NoGPS);
        }
        PrefsStore.setLocationTextSelect("");
        // Replays the recorded error into the location state and sets the speed to -1. Nothing
        // happens here while no error has been recorded.
        if (locationErrorType != Integer.MIN_VALUE) {
            TodayApplication.getApplicationModel().setLocationState(locationErrorType);
            TodayApplication.getApplicationModel().speedLiveData.setValue(-1f);
        }
        ServiceLocator.getInstance(LocationService.class).onDetach(TodayApplication.appContext);
        LocationInfoHolder.getInstance().primaryLocation = null;
        TodayApplication.applicationViewModel.setLocationAvailable(false);
        if (watermarkListener != null) {
            Logger.instance.logInfo("MainViewModel", "onLocationRefreshDataBack " + locationText4);
            // The cached place list goes to the listener. When it cannot be read as an ArrayList,
            // the listener gets null.
            ArrayList<PlaceItem> list = null;
            try {
                list = (ArrayList<PlaceItem>) PrefsStore.getPlaceList();
            } catch (Exception e) {
                Logger.instance.logDebug("MainViewModel", "no placeList cache");
            }

            watermarkListener.restore(BundleUtils.buildPositionBundle("watermark", "location", locationText4, list));
        }
        // Check-in mode puts false under key_location_refresh. Other modes put an empty
        // key_location entry.
        if (isCheckInMode()) {
           DataStores.INSTANCE.put(StoreKey.valueOf("key_location_refresh", ProcessLifecycleOwner.get()), ProcessLifecycleOwner.get(), Boolean.class, false);
        } else {
            buildStatureText();
        }

    }

    /**
     * Logs the popup event, marks the GPS guide as shown, enables the filter and sets both texts.
     * The guide bean carries the same texts and isCamera.
     */
    private void reportLocationErrorGps(boolean isCamera) {
        reportLocationError("errorServicesOff");
        gpsErrorShown = true;
        getFilterEnabled().postValue(true);
        getFilterName().setValue(getString2(R.string.open_GPS));
        getWatermarkName().setValue(getString2(R.string.go_to_setting));
        DataStores.INSTANCE.put("key_location_show_guide",ProcessLifecycleOwner.get(),GpsShowGuideBean.class,new GpsShowGuideBean(isCamera, getString2(R.string.open_GPS), getString2(R.string.go_to_setting)));
    }

    /**
     * Like the GPS guide, but with the permission texts and the "errorAceesOff" event.
     */
    private void updateDetailFields(boolean isCamera) {
        reportLocationError("errorAceesOff");
        permissionErrorShown = true;
        getFilterEnabled().postValue(true);
        getFilterName().setValue(getString2(R.string.no_location_permission));
        getWatermarkName().setValue(getString2(R.string.go_to_setting));
        DataStores.INSTANCE.put("key_location_show_guide",ProcessLifecycleOwner.get(),GpsShowGuideBean.class,new GpsShowGuideBean(isCamera, getString2(R.string.no_location_permission), getString2(R.string.go_to_setting)));
    }

    /**
     * Like the other two guides, but without logging an event.
     */
    private void applyPlateContent(boolean isCamera) {
        networkErrorShown = true;
        getFilterEnabled().postValue(true);
        getFilterName().setValue(getString2(R.string.no_location_without_network));
        getWatermarkName().setValue(getString2(R.string.try_again));
        DataStores.INSTANCE.put("key_location_show_guide",ProcessLifecycleOwner.get(),GpsShowGuideBean.class,new GpsShowGuideBean(isCamera, getString2(R.string.no_location_without_network), getString2(R.string.try_again)));
    }

    private void reportLocationError(String errorType) {
        // Any source other than "gaode" is logged as "baiduLocation".
        String locationClient = "gaode".equals(ServiceLocator.getInstance(LocationService.class).getSource()) ? "gaodeLocation" : "baiduLocation";
        ServiceLocator.getInstance(LogService.class).logEvent("show_loc_error_popup",
                new JsonHelper.JsonBuilder().put("errorType", errorType).put("locationClient", locationClient).getJson());
    }

    public void setLocationLoadingStatus(int locStatus) {

        Logger.instance.logInfo("MainViewModel", "setLocationLoadingStatus watermark = " + PrefsStore.getWaterMarkName());

        // Without a watermark, or with the none watermark, no status is posted or stored.
        if (TextUtils.isEmpty(PrefsStore.getWaterMarkName()) || TextUtils.equals("water_mark_des_none", PrefsStore.getWaterMarkName())) {
            return;
        }
        // postValue lets this run from any thread. The same status also goes to
        // key_loc_refresh_status.
        getLocationStatusLiveData().postValue(locStatus);

        Logger.instance.logInfo("MainViewModel", "setLocationLoadingStatus, locStatus=" + locStatus);

        DataStores.INSTANCE.put("key_loc_refresh_status", ProcessLifecycleOwner.get(), Integer.class, locStatus);
        // The preview's place button, which onUiStart's screen shows: hidden (-1) while no place can be had.
        if (context instanceof LifecycleOwner) {
            DataStores.INSTANCE.put("key_loc_icon_status", (LifecycleOwner) context, Integer.class, locStatus);
        }
        // Only status -2 logs the weak-location event, with the last weakReason.
        if (locStatus == -2) {
            String currentClient = ServiceLocator.getInstance(LocationService.class).getSource();
            String locationClient = "gaode".equals(currentClient) ? "gaodeLocation" : "baiduLocation";
            ServiceLocator.getInstance(LogService.class).logEvent("android_show_camera_page_weak_location",
                    new JsonHelper.JsonBuilder().put("locationClient", locationClient).put("weakReason", weakReason).getJson());
        }
    }

    /**
     * Returns the backing LiveData itself, not a copy.
     */
    public MutableLiveData<List<PlaceItem>> loadMoodWords() {
        return placeListLiveData;
    }


    /**
     * Returns the current large-position prefix.
     */
    public String startCheckInTimer() {
        return locationText4;

    }

    public boolean isCheckInMode() {
        return TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_check_in");
    }

    /**
     * The seven styles that may start the first weather request.
     */
    private boolean isWatermarkTypeSupported(String style) {
        return TextUtils.equals(style, "water_mark_des_34")
                || TextUtils.equals(style, "water_mark_des_full")
                || TextUtils.equals(style, "water_mark_des_building")
                || TextUtils.equals(style, "water_mark_des_mood_everyday")
                || TextUtils.equals(style, "water_mark_des_baby_2")
                || TextUtils.equals(style, "water_mark_des_baby_3")
                || TextUtils.equals(style, "water_mark_des_check_in");
    }


    private void loadWatermarkConfigOnce(String style) {
        if (!isWatermarkTypeSupported(style)) {
            return;
        }
        // The static flag is cleared before reading coordinates. When none are saved,
        // requestWeather returns, and no retry happens until onCleared re-arms the flag.
        if (initialWatermarkPending) {
            initialWatermarkPending = false;
            requestWeather(PrefsStore.getLocationLatLng());
        }
    }

    @Override
    public void refreshBaseData() {
        super.refreshBaseData();
        // The style string comes from getErrorMessage().
        String style = getErrorMessage().getValue();
        loadWatermarkConfigOnce(style);
    }

    /**
     * Copies a baby record into the watermark settings. The birthday is read as epoch
     * milliseconds, and when that fails the current time is used for both the birth text and the
     * timestamp.
     */
    public void applyBabyInfo(BabyInfoEntity babyInfoEntity) {
        WatermarkBabyUtil.applyBabyInfoStatus(babyInfoEntity, PrefsStore.getWaterMarkName());
        PrefsStore.setBabyShowId(babyInfoEntity.getId());
        PrefsStore.setWaterMarkBabyText(babyInfoEntity.getBaby_Name());
        long time = System.currentTimeMillis();
        try {
            time = Long.valueOf(babyInfoEntity.getBaby_birthday());
        }catch (Exception ignore){

        }

        PrefsStore.setWaterMarkBabyBirthText(CommonUtils.DateUtils2.formatDate(new Date(time)));
        PrefsStore.setTimeStamp(time);

        PrefsStore.setBabyGrowthDiary(babyInfoEntity.getBaby_diary());
        PrefsStore.setBabyGrowthDiaryChecked(babyInfoEntity.isBaby_diary_show());
        PrefsStore.setBabyHeight(babyInfoEntity.getBaby_height());
        PrefsStore.setBabyHeightChecked(babyInfoEntity.isBaby_height_show());
        PrefsStore.setBabyWeight(babyInfoEntity.getBaby_weight());
        PrefsStore.setBabyWeightChecked(babyInfoEntity.isBaby_weight_show());
        // Chooses the planet label or the zodiac label by the record's flag.
        if (babyInfoEntity.isPlanet_first_show()) {
            PrefsStore.setPlanOrChinese(getString2(R.string.planet));
        } else {
            PrefsStore.setPlanOrChinese(getString2(R.string.zodiac));
        }
        PrefsStore.setBabyPlanetChineseChecked(babyInfoEntity.isPlanet_chinese_show());
        PrefsStore.setBabyPlaceChecked(babyInfoEntity.isLocation_show());
    }

    public void setLocationText(String text) {
        this.locationText4 = text;
    }

    public void setWatermarkListener(RestoreCallback callback) {
        this.watermarkListener = callback;
    }

    /**
     * Runs only when control is needed, a user id exists and the sync list is not empty. It sends
     * the ids of the groups marked to sync, for example two of three, or an empty list when none
     * is marked.
     */
    public void syncWorkGroup(final FragmentActivity context, boolean controlNeeded, WorkGroupSyncListener listener) {
        List<WorkGroupSync> list = PrefsStore.WorkGroupSettings.getWorkGroupSyncList();
        if (controlNeeded && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()) && list != null && list.size() != 0 && controlNeeded) {
            List<String> syncList = new ArrayList<>();
            for (WorkGroupSync workGroupSync : list
            ) {
                if (workGroupSync.is_sync()) {
                    syncList.add(workGroupSync.getGroup_id());
                }
            }
            getNetworkService().updateWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId(), syncList).subscribe(new RequestObserver<BaseResponse<Status>>(this, false) {

                @Override
                public void onSuccess(BaseResponse<Status> statusBaseResponse) {
                    super.onSuccess(statusBaseResponse);
                    if (statusBaseResponse != null && statusBaseResponse.data != null) {
                        // Status 0 tells the listener true. Any other status shows the
                        // not-logged-in dialog, and the listener is not called.
                        if (statusBaseResponse.data.getStatus() == 0) {
                            if (listener != null) {
                                listener.onWorkGroupSyncChange(true);
                            }
                        } else {
                            WorkGroupManager.getInstance().showMessageDialog(context, context.getString(R.string.has_no_login));
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });

        }

    }

    /**
     * After a successful fetch it only runs again on a ROM whose version contains
     * "EmotionUI_11.0.1". Before a fetch it always runs.
     */
    public void updateTimeFromLocation(String[] location) {
        if (timeInChinaFetched) {
            if (CommonUtils.RomInfo.getRomVersion() == null) {
                return;
            }
            if (!CommonUtils.RomInfo.getRomVersion().contains("EmotionUI_11.0.1")) {
                return;
            }
        }

        // Resets the time status to 0 until an offset has been set.
        if (!timeSynced) {
            TodayApplication.getApplicationModel().setTimeStatus(0);
        }
        // A bad location is only logged. The parsing below throws in its try, and the coordinates
        // stay 0.
        if (location == null || location.length != 2) {
            Logger.instance.logInfo("timeLoc", "==错误==");
        }

        double lat = 0;
        double lng = 0;
        try {
            lat = Double.parseDouble(location[0]);
            lng = Double.parseDouble(location[1]);
            // The parsed coordinates are passed through StringArrayUtils.convertCoordinates. Any
            // failure leaves both at 0.
            double[] timeLatlng = StringArrayUtils.convertCoordinates(lat, lng);

            lat = timeLatlng[0];
            lng = timeLatlng[1];
            Logger.instance.logInfo("timeLoc", "get lat = " + lat + ",lng = " + lng);
        } catch (Exception ignore) {
        }

        String type = "";
        // Zero or Double.MIN_VALUE coordinates are sent with an empty type. Other coordinates are
        // sent as "wgs84".
        if (lat == 0 && lng == 0) {
            type = "";
        } else if (lat == Double.MIN_VALUE || lng == Double.MIN_VALUE) {
            type = "";
        } else {
            type = "wgs84";
        }
        getNetworkService().requestTimeInChina(lat, lng, type).subscribe(new RequestObserver<BaseResponse<TimeStatus>>(this, false) {

            @Override
            public void onSuccess(BaseResponse<TimeStatus> timeStatusBaseResponse) {
                super.onSuccess(timeStatusBaseResponse);
                // An empty response leaves timeInChinaFetched false, so the next full fix asks
                // again.
                if (timeStatusBaseResponse == null || timeStatusBaseResponse.data == null) {
                    timeCorrectionNeeded = true;
                    return;
                }

                // Set before the answer is checked, so a stop-device answer or an exception below
                // does not cause a new request.
                timeInChinaFetched = true;
                Logger.instance.logInfo("MainViewModel", "request time in china, success");
                try {

                    // Shows the device tip sheet once, by its tag, and only when the context is a
                    // FragmentActivity. No time offset is taken then.
                    if (timeStatusBaseResponse.data.isStopDevice()) {

                        if (context != null && context instanceof FragmentActivity && ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("Device_Tip_Fragment") == null) {
                            PrefsStore.setBooleanByKey(R.string.key_device_tip, timeStatusBaseResponse.data.isStopDevice());
                            TodayApplication.getApplicationModel().stopDevice = timeStatusBaseResponse.data.isStopDevice();
                            UiUtils.showBottomSheetSimple((FragmentActivity) context, DeviceTipFragment.class, "Device_Tip_Fragment");
                        }
                        timeCorrectionNeeded = true;

                        return;
                    }

                    Logger.instance.logInfo("MainViewModel", "request time success, is_china " + timeStatusBaseResponse.data.isIn_china() + ", get time stap = " + timeStatusBaseResponse.data.getTimestamp() + " ， mPhoneBootTime = " + bootTimeOffset);
                    if (timeStatusBaseResponse.data.isIn_china()) {

                        // commit() writes synchronously, so the error path can read the region at
                        // once.
                        SharedPreferences pref = context.getSharedPreferences("china_time_zone", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("is_china", true);
                        editor.commit();

                        if (timeStatusBaseResponse.data.getTimestamp() != 0) {
                            // The timestamp is in seconds. Example: 1,000 s gives 1,000,000 ms,
                            // and at elapsed 200,000 the offset is 800,000.
                            chinaTimeMillis = timeStatusBaseResponse.data.getTimestamp() * 1000L;
                            bootTimeOffset = chinaTimeMillis - SystemClock.elapsedRealtime();
                            PrefsStore.WorkGroupSettings.setTimeOffset(bootTimeOffset);

                            PrefsStore.WorkGroupSettings.setElapsedRealTime(SystemClock.elapsedRealtime());
                            PrefsStore.WorkGroupSettings.setNetworkRealTime(chinaTimeMillis);
                            longLiveData.setValue(bootTimeOffset);
                            timeSynced = true;
                            TodayApplication.getApplicationModel().setServerTimeReady(true);
                            TodayApplication.getApplicationModel().setTimeStatus(1);
                            TodayApplication.getApplicationModel().setChinaStatus(1);
                            // An earlier failed attempt raises WatermarkViewModel.sharedFlag once
                            // now that the time is good.
                            if (timeCorrectionNeeded) {
                                WatermarkViewModel.sharedFlag = true;
                                timeCorrectionNeeded = false;
                            }
                        } else {
                            // A zero timestamp gives time status -1 and keeps the earlier offset.
                            timeCorrectionNeeded = true;
                            TodayApplication.getApplicationModel().setTimeStatus(-1);
                        }

                        // Compares corrected now with system now. Example: offset 800,000 and
                        // elapsed 200,500 give 1,000,500; a system clock of 1,400,500 differs by
                        // 400,000, more than 300,000 ms. timeDialogShown is set even when the
                        // dialog is then skipped.
                        if (timeSynced && (Math.abs(bootTimeOffset + SystemClock.elapsedRealtime() - System.currentTimeMillis()) > 300000) && !timeDialogShown) {
                            timeDialogShown = true;
                            if (timeDialogAlreadyShown) return;
                            timeDialogAlreadyShown = true;
                            if (timeDialogBuilder == null) return;
                            WatermarkViewModel.sharedFlag = true;
                            timeDialogBuilder.setTitle(R.string.change_time_dialog_title);
                            timeDialogBuilder.setMessage(R.string.change_time_message_1);
                            timeDialogBuilder.setCancelable(false);
                            // The button reports the corrected time and the system time.
                            timeDialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                                EventReporter.reportCameraTimeWrong(CommonUtils.DateUtils2.formatTime(PrefsStore.WorkGroupSettings.getTimeOffset() + SystemClock.elapsedRealtime()), CommonUtils.DateUtils2.formatTime(System.currentTimeMillis()));
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            });
                            timeDialogBuilder.show();
                        }

                    } else {
                        // Outside China: status 1, China status 0, the region saved as false and a
                        // correction still marked needed.
                        timeCorrectionNeeded = true;
                        TodayApplication.getApplicationModel().setTimeStatus(1);
                        TodayApplication.getApplicationModel().setChinaStatus(0);

                        SharedPreferences pref = context.getSharedPreferences("china_time_zone", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("is_china", false);
                        editor.commit();
                    }
                } catch (Exception e) {
                    // Any exception while handling the answer sets the time status to -1.
                    TodayApplication.getApplicationModel().setTimeStatus(-1);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Marks a correction needed and allows a new request. The region is read with true
                // as the default, so an unknown region is treated as China.
                timeCorrectionNeeded = true;
                Logger.instance.logFatal("MainViewModel", "request time in China failed");
                timeInChinaFetched = false;
                SharedPreferences pref = context.getSharedPreferences("china_time_zone", Context.MODE_PRIVATE);

                // From API 24 on, a China or unknown region binds a timer for trusted time. Older
                // versions run the same checks without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pref.getBoolean("is_china", true)) {

                    ServiceLocator.getInstance(TimerService.class).bindTimer(TodayApplication.appContext, new TimerService.TimerListener() {
                        @Override
                        public void onTick(long tick) {
                            // The tick is compared with System.currentTimeMillis(). The dialog is
                            // posted to the main Looper, since the timer's thread is not known
                            // here.
                            if ((Math.abs(System.currentTimeMillis() - tick) > 5 * 60 * 1000) && tick > 1609430400000L && !timeDialogShown) {
                                timeDialogShown = true;
                                if (!timeDialogAlreadyShown) {
                                    timeDialogAlreadyShown = true;
                                    if (timeDialogBuilder == null) return;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            timeDialogBuilder.setTitle(R.string.change_time_dialog_title);
                                            timeDialogBuilder.setMessage(R.string.change_time_message_1);
                                            timeDialogBuilder.setCancelable(false);
                                            WatermarkViewModel.sharedFlag = true;
                                            timeDialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                                                EventReporter.reportCameraTimeWrong(CommonUtils.DateUtils2.formatTime(PrefsStore.WorkGroupSettings.getTimeOffset() + SystemClock.elapsedRealtime()), CommonUtils.DateUtils2.formatTime(System.currentTimeMillis()));
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            });
                                            timeDialogBuilder.show();
                                        }
                                    });
                                }
                            }
                            // An offset is taken from the tick only when it differs from the
                            // system clock by more than five minutes. A smaller difference leaves
                            // the offset as it was.
                            if ((Math.abs(System.currentTimeMillis() - tick) > 5 * 60 * 1000) && tick > 1609430400000L) {

                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean("is_china", true);
                                editor.commit();

                                chinaTimeMillis = tick;
                                bootTimeOffset = chinaTimeMillis - SystemClock.elapsedRealtime();
                                PrefsStore.WorkGroupSettings.setTimeOffset(bootTimeOffset);

                                PrefsStore.WorkGroupSettings.setElapsedRealTime(SystemClock.elapsedRealtime());
                                PrefsStore.WorkGroupSettings.setNetworkRealTime(chinaTimeMillis);

                                // postValue, because this callback may run off the main thread.
                                longLiveData.postValue(bootTimeOffset);
                                timeSynced = true;
                                // Marks GPS time ready, where the server path marks server time
                                // ready.
                                TodayApplication.getApplicationModel().setGpsTimeReady(true);
                                TodayApplication.getApplicationModel().setTimeStatus(1);
                                TodayApplication.getApplicationModel().setChinaStatus(1);
                            }
                        }

                        @Override
                        public void onStart() {
                            Logger.instance.logFatal("MainViewModel", "request gps time error");
                            // Reads the saved region with false as the default, unlike the outer
                            // read.
                            SharedPreferences pref = AppContext.context.getSharedPreferences("china_time_zone", Context.MODE_PRIVATE);
                            boolean isChina = pref.getBoolean("is_china", false);
                            if (isChina) {
                                // With an offset set, only a drift over five minutes raises the
                                // dialog. Without one, the status becomes -1 and the same drift
                                // rule applies.
                                if (timeSynced) {

                                    if ((Math.abs(TimeUtils.getCorrectedTime() - System.currentTimeMillis()) > 5 * 60 * 1000)) {
                                        timeDialogShown = true;
                                        if (gpsTimeCheckEnabled && !timeDialogAlreadyShown) {
                                            timeDialogAlreadyShown = true;
                                            if (timeDialogBuilder == null) return;
                                            CameraUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WatermarkViewModel.sharedFlag = true;
                                                    timeDialogBuilder.setTitle(R.string.change_time_dialog_title);
                                                    timeDialogBuilder.setMessage(R.string.change_time_message_2);
                                                    timeDialogBuilder.setCancelable(false);
                                                    timeDialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                                                        TodayApplication.getApplicationModel().setTimeStatus(1);
                                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                    });
                                                    // The dialog is shown only while the stored context
                                                    // is still alive.
                                                    if (context != null && UiUtils.isContextAlive(context)) {
                                                        timeDialogBuilder.show();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    TodayApplication.getApplicationModel().setTimeStatus(-1);
                                    if ((Math.abs(TimeUtils.getCorrectedTime() - System.currentTimeMillis()) > 5 * 60 * 1000) && gpsTimeCheckEnabled && !timeDialogAlreadyShown) {
                                        timeDialogAlreadyShown = true;
                                        if (timeDialogBuilder == null) return;
                                        CameraUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                timeDialogBuilder.setTitle(R.string.change_time_dialog_title);
                                                timeDialogBuilder.setMessage(R.string.change_time_message_2);
                                                timeDialogBuilder.setCancelable(false);
                                                WatermarkViewModel.sharedFlag = true;
                                                timeDialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                                                    TodayApplication.getApplicationModel().setTimeStatus(1);
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                });
                                                timeDialogBuilder.show();
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Outside China the time is accepted as it is: status 1, China
                                // status 0.
                                TodayApplication.getApplicationModel().setTimeStatus(1);
                                TodayApplication.getApplicationModel().setChinaStatus(0);
                            }
                        }

                        @Override
                        public void onStop() {
                            Logger.instance.logFatal("MainViewModel", "request gps time completed");
                        }
                    });
                } else {
                    // Below API 24 this follows the same branches as the timer's onStart, with the
                    // same five-minute drift rule.
                    SharedPreferences timeZonePrefs = AppContext.context.getSharedPreferences("china_time_zone", Context.MODE_PRIVATE);
                    boolean isChina = timeZonePrefs.getBoolean("is_china", false);
                    if (isChina) {
                        if (timeSynced) {
                            if ((Math.abs(TimeUtils.getCorrectedTime() - System.currentTimeMillis()) > 5 * 60 * 1000)) {
                                timeDialogShown = true;
                                if (gpsTimeCheckEnabled && !timeDialogAlreadyShown) {
                                    timeDialogAlreadyShown = true;
                                    if (timeDialogBuilder == null) return;
                                    CameraUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            timeDialogBuilder.setTitle(R.string.change_time_dialog_title);
                                            timeDialogBuilder.setMessage(R.string.change_time_message_2);
                                            timeDialogBuilder.setCancelable(false);
                                            WatermarkViewModel.sharedFlag = true;
                                            timeDialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                                                TodayApplication.getApplicationModel().setTimeStatus(1);
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            });
                                            timeDialogBuilder.show();
                                        }
                                    });
                                }
                            }
                        } else {
                            TodayApplication.getApplicationModel().setTimeStatus(-1);
                            if ((Math.abs(TimeUtils.getCorrectedTime() - System.currentTimeMillis()) > 5 * 60 * 1000) && gpsTimeCheckEnabled && !timeDialogAlreadyShown) {
                                timeDialogAlreadyShown = true;
                                if (timeDialogBuilder == null) return;
                                CameraUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        timeDialogBuilder.setTitle(R.string.change_time_dialog_title);
                                        timeDialogBuilder.setMessage(R.string.change_time_message_2);
                                        timeDialogBuilder.setCancelable(false);
                                        WatermarkViewModel.sharedFlag = true;
                                        timeDialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                                            TodayApplication.getApplicationModel().setTimeStatus(1);
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        });
                                        timeDialogBuilder.show();
                                    }
                                });
                            }
                        }
                    } else {
                        TodayApplication.getApplicationModel().setTimeStatus(1);
                        TodayApplication.getApplicationModel().setChinaStatus(0);
                    }
                }
            }
        });

    }

    /**
     * On success the team versions are set and saved. On failure the saved list is used if it is
     * not empty, so the last good versions remain.
     */
    public void requestWatermarkVersions() {
        getNetworkService().requestWatermarkVersionList().subscribe(new SingleObserver<BaseResponse<WatermarkVersion>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BaseResponse<WatermarkVersion> statusBaseResponse) {
                if (statusBaseResponse.data != null && statusBaseResponse.data.getTeamWatermarks() != null) {
                    WatermarkVersions.setTeamVersions(statusBaseResponse.data.getTeamWatermarks());
                    PrefsStore.saveWatermarkVersionList(statusBaseResponse.data.getTeamWatermarks());
                }
            }

            @Override
            public void onError(Throwable e) {
                List<WatermarkVersion.TeamWatermarksBean> watermarksBeans = PrefsStore.getWatermarkVersionList();
                if (watermarksBeans != null && watermarksBeans.size() > 0) {
                    WatermarkVersions.setTeamVersions(watermarksBeans);
                }
            }
        });
    }

    /**
     * Checks the status for a login failure first. Status 0 passes the user to the callback, and
     * -2, -3 and -9 show their dialogs. A response without data calls nothing, while an error
     * passes null.
     */
    public void fetchUserInfo(final FragmentActivity context, String memberId, final WorkGroupSettingModel.DataCallback<UserInfo> userInfoCallback) {
        networkService.requestUserInfo(memberId).subscribe(new RequestObserver<BaseResponse<UserInfo>>(this, false) {

            @Override
            public void onSuccess(BaseResponse<UserInfo> statusBaseResponse) {
                super.onSuccess(statusBaseResponse);
                if (statusBaseResponse == null || statusBaseResponse.data == null) {
                    return;
                }
                WorkGroupManager.getInstance().handleLoginFailure(statusBaseResponse.data.getStatus(), context);
                if (statusBaseResponse.data.getStatus() == 0) {
                    userInfoCallback.onDataBack(statusBaseResponse.data);
                } else if (statusBaseResponse.data.getStatus() == -2) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(context, context.getString(R.string.work_group_id_not_exit));
                } else if (statusBaseResponse.data.getStatus() == -3) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(context, context.getString(R.string.not_in_work_group));
                } else if (statusBaseResponse.data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(context);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                userInfoCallback.onDataBack(null);
            }
        });
    }

    /**
     * Stores the share info and then shares at once with it.
     */
    public void fetchShareInfo(SocialApi socialApi, Activity activity, PlatformType platformType) {
        networkService.requestRecommendShareInfo().subscribe(new RequestObserver<BaseResponse<ShareInfo>>(this, false) {

            @Override
            public void onSuccess(BaseResponse<ShareInfo> statusBaseResponse) {
                super.onSuccess(statusBaseResponse);
                if (statusBaseResponse == null || statusBaseResponse.data == null) {
                    return;
                }
                shareInfoLiveData.setValue(statusBaseResponse.data);
                shareRecommend(socialApi, activity, platformType);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    public void shareRecommend(SocialApi socialApi, final Activity activity, PlatformType platformType) {
        // Without an API or an activity nothing is shared.
        if (socialApi == null || activity == null) {
            return;
        }
        ShareInfo shareInfo = shareInfoLiveData.getValue();

        // Title, description and URL must all be non-empty. Otherwise a toast is shown.
        if (shareInfo != null && (!TextUtils.isEmpty(shareInfo.rcmd_title)) && (!TextUtils.isEmpty(shareInfo.rcmd_desc)) && (!TextUtils.isEmpty(shareInfo.rcmd_url))) {
            ShareContent shareContent = new ShareContent();
            shareContent.setThumb(BitmapFactory.decodeResource(TodayApplication.appContext.getResources(), R.drawable.share_thumbnail));
            shareContent.setTitle(shareInfo.rcmd_title);
            shareContent.setDescription(shareInfo.rcmd_desc);
            shareContent.setUrl(shareInfo.rcmd_url);
            socialApi.doShare(activity, platformType, shareContent, new ShareCallback() {
                @Override
                public void onComplete(PlatformType platform) {

                }

                @Override
                public void onError(PlatformType platform, String msg) {
                }

                @Override
                public void onCancel(PlatformType platform) {

                }
            });
        } else {
            ToastUtils.showCustomToast("分享数据未获取");
        }
    }

    /**
     * Shares the image to PlatformType.WEIXIN. The file at path is deleted on completion, on error
     * and on cancel, so it is used only for this share.
     */
    public void shareBitmap(SocialApi socialApi, final Activity activity, final Bitmap bitmap, String path) {
        ImageShareContent shareContent = new ImageShareContent();
        shareContent.setImage(bitmap);
        shareContent.setImagePath(path);
        socialApi.doShare(activity, PlatformType.WEIXIN, shareContent, new ShareCallback() {
            @Override
            public void onComplete(PlatformType type) {
                new FileProxy(path).delete();
            }

            @Override
            public void onError(PlatformType type, String msg) {
                new FileProxy(path).delete();
            }

            @Override
            public void onCancel(PlatformType type) {
                new FileProxy(path).delete();
            }
        });
    }

    /**
     * The callback gets the notices only for code 200 and status 0, and an empty list on a request
     * error. Any other answer leaves it uncalled.
     */
    public void fetchHomeNotices(final androidx.core.util.Consumer<List<HomeNoticeBean>> callback) {
        getNetworkService().homeNoticeList(ScreenUtil.getServiceInfo(), PrefsStore.WorkGroupSettings.getWechatUserId()).subscribe(response -> dispatchNotices(callback, response), e -> dispatchNoticesError(callback, e));

    }

    private static void dispatchNotices(androidx.core.util.Consumer<List<HomeNoticeBean>> callback, BaseResponse<HomeNoticeListResponse> response) throws Exception {
        if (response != null && response.code == 200) {
            if (response.data != null && response.data.status == 0) {
                callback.accept(response.data.notices);
            } else if (response.data != null) {
                int status = response.data.status;
            }
        }
    }

    private static void dispatchNoticesError(androidx.core.util.Consumer<List<HomeNoticeBean>> callback, Throwable error) throws Exception {
        callback.accept(new ArrayList<>());
    }

    /**
     * Empty URLs are skipped. Glide preloads the image and keeps its source data in the disk
     * cache, so it shows later without a download.
     */
    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        com.bumptech.glide.Glide.with(TodayApplication.appContext).load(url).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).preload();
    }

    /**
     * Drops errors from the location status stream.
     */
    private static void ignoreError(Throwable ignored) {

    }

    /**
     * Status 0 saves the new token. Status -102 is rewritten as -101 before the common error
     * handling. Request errors are ignored.
     */
    public void refreshToken(final FragmentActivity context) {
        getNetworkService().requestRefreshToken(PrefsStore.WorkGroupSettings.getWechatUserId()).subscribe(new SingleObserver<BaseResponse<Status>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BaseResponse<Status> response) {
                if (response.data.status == 0) {
                    TokenManagerKt.refreshToken(response.data.getToken());
                } else {
                    if (response.data.status == -102) {
                        response.data.status = -101;
                    }
                    NetworkStatusUtil.errorResponse(context, response);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /*
     * The old main screen's (MainActivity) streams: the place text, the address, the names of the
     * places near the fix and the filter list with the chosen one marked.
     */

    private final LiveData<List<String>> placeNamesLiveData = Transformations.map(placeListLiveData, items -> {
        // Computed from placeListLiveData whenever it changes while observed. A null list gives an
        // empty list of names.
        ArrayList<String> names = new ArrayList<>();
        if (items != null) {
            for (PlaceItem item : items) {
                names.add(item.getName());
            }
        }
        return names;
    });

    public MutableLiveData<String> getNameLiveData() {
        return placeNameLiveData;
    }

    public MutableLiveData<String> getAddressLiveData() {
        return addressLiveData;
    }

    /** The names of the places near the fix, in the place list's order; an ArrayList. */
    public LiveData<List<String>> getLocationListLiveData() {
        return placeNamesLiveData;
    }

    public MutableLiveData<ArrayList<FilterInfo>> getFiltersLiveData() {
        return filterListLiveData;
    }

    /** The city of the last fix, the area the place sheet searches in; "" before any fix. */
    public String getLargePosition() {
        return SettingsStore.getString(R.string.city_name, "");
    }

    /**
     * Marks the filters named name as chosen and every other as not, and saves the chosen one.
     * Nothing changes while no filter list is loaded.
     */
    public void selectFilter(String name) {
        // A missing list means nothing to mark.
        ArrayList<FilterInfo> filters = filterListLiveData.getValue();
        if (filters == null) {
            return;
        }
        // Items are changed in place, and every one whose name matches is marked and saved, so
        // with two matches both are marked and the last one saved stays.
        for (FilterInfo filter : filters) {
            filter.isSelected = TextUtils.equals(filter.name, name);
            if (filter.isSelected) {
                PrefsStore.saveFilterInfo(filter);
            }
        }
        // The same list object is set again so observers see the new marks.
        filterListLiveData.setValue(filters);
    }

    /** The filter at index of the list, or null outside the list or before it is loaded. */
    public FilterInfo getFilter(int index) {
        ArrayList<FilterInfo> filters = filterListLiveData.getValue();
        if (filters == null || index < 0 || index >= filters.size()) {
            return null;
        }
        return filters.get(index);
    }

    /** The index of the chosen filter in the list, -1 when none is chosen. */
    public int requestLocationInfo() {
        ArrayList<FilterInfo> filters = filterListLiveData.getValue();
        if (filters != null) {
            // With several marked, the first index wins. For marks at 2 and 4 the result is 2.
            for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i).isSelected) {
                    return i;
                }
            }
        }
        return -1;
    }
}

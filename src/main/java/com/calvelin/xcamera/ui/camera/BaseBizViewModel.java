/*
 * Holds the LiveData that a camera watermark screen binds to, and fills it from stored
 * preferences, the clock and two network lookups. The constructor gets the network service from
 * the subclass, then seeds default values and the project field captions. refresh and refreshAll
 * recompute the date strings, run the onDataUpdated hook and call refreshInfo. refreshInfo
 * rebuilds the text fields, then runs refreshProjectFields and startTimeUpdates. While the stored
 * watermark name equals the check-in text, startTimeUpdates polls requestLocationInfo every minute
 * to fill local time, date and address, and onCleared stops that polling.
 */
package com.calvelin.xcamera.ui.camera;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import androidx.lifecycle.MutableLiveData;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.ResponseObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.FormatedAddressInfo;
import com.calvelin.xcamera.data.model.bean.TimeZoneInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.network.service.NetWorkService;
import com.calvelin.xcamera.util.StringArrayUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;

/**
 * Subclasses must supply createNetworkService and may override onDataUpdated. Views read each
 * field through its getter. Values are written with LiveData.setValue, which must run on the main
 * thread, so the refresh and load methods must be called from it.
 */
public abstract class BaseBizViewModel extends BaseViewModel {

    private static final String TAG = "BaseBizViewModel";
    /**
     * Both flags are seeded from PrefsStore in initDefaults and are not written again in this
     * class.
     */
    protected MutableLiveData<Boolean> gpsEnabled = new MutableLiveData<>();
    protected MutableLiveData<Boolean> timeEnabled = new MutableLiveData<>();

    protected MutableLiveData<Integer> statusCode = new MutableLiveData<>();
    /**
     * Exposed through getLoading rather than a getter named after the field; initDefaults sets it
     * to false.
     */
    protected MutableLiveData<Boolean> loading2 = new MutableLiveData<>();

    protected MutableLiveData<String> title = new MutableLiveData<>();
    protected MutableLiveData<Boolean> saveEnabled = new MutableLiveData<>();
    protected MutableLiveData<File> photoFile = new MutableLiveData<>();
    protected MutableLiveData<List<FilterInfo>> filters = new MutableLiveData<>();

    /**
     * This group of date and time strings is rewritten together by refreshDateTime from one clock
     * reading.
     */
    protected MutableLiveData<String> dateTime = new MutableLiveData<>();
    protected MutableLiveData<String> shortDateTime = new MutableLiveData<>();
    protected MutableLiveData<String> shortDate = new MutableLiveData<>();
    protected MutableLiveData<String> date = new MutableLiveData<>();
    protected MutableLiveData<String> time = new MutableLiveData<>();
    protected MutableLiveData<String> shortDateWithTime = new MutableLiveData<>();
    protected MutableLiveData<String> hour = new MutableLiveData<>();
    protected MutableLiveData<String> minute = new MutableLiveData<>();

    /**
     * Only requestLocationInfo writes these three, falling back to the time_zone_default and
     * in_the_earth strings when there is no location or no usable response.
     */
    protected MutableLiveData<String> localTime = new MutableLiveData<>();
    protected MutableLiveData<String> localDate = new MutableLiveData<>();
    protected MutableLiveData<String> address = new MutableLiveData<>();
    protected MutableLiveData<String> checkInText = new MutableLiveData<>();

    protected MutableLiveData<Boolean> autoRefresh = new MutableLiveData<>();

    protected MutableLiveData<String> userName = new MutableLiveData<>();
    protected MutableLiveData<String> projectTitle = new MutableLiveData<>();
    protected MutableLiveData<String> coordinates = new MutableLiveData<>();
    protected MutableLiveData<String> greeting = new MutableLiveData<>();
    protected MutableLiveData<String> watermarkDes = new MutableLiveData<>();

    protected MutableLiveData<Bitmap> filterBitmap = new MutableLiveData<>();
    protected MutableLiveData<String> filterName = new MutableLiveData<>();

    protected MutableLiveData<BizOperationInfo> operationInfo = new MutableLiveData<>();
    /**
     * refreshProjectFields reads this to build the weather text, but nothing in this class writes
     * it, so the text shows whatever value was last set on it from outside.
     */
    protected MutableLiveData<WeatherInfo> weatherInfo = new MutableLiveData<>();

    protected MutableLiveData<String> stateText = new MutableLiveData<>();
    protected MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    protected MutableLiveData<String> selectedText = new MutableLiveData<>();
    protected MutableLiveData<Boolean> hasSelection = new MutableLiveData<>();
    protected MutableLiveData<Integer> counter = new MutableLiveData<>();
    /**
     * Private, unlike the other fields; initDefaults sets it to true and it is exposed
     * read-through via getInitialized.
     */
    private MutableLiveData<Boolean> initialized = new MutableLiveData<>();
    /**
     * Handle of the one-minute location poll; it is live only while the check-in watermark is
     * chosen, and each startTimeUpdates call disposes and replaces it.
     */
    private Disposable timeSubscription;

    // 项目信息显示
    protected MutableLiveData<String> ownerText = new MutableLiveData<>();
    /**
     * Fields below come in caption/value pairs. The plain field is the caption. The Value field
     * holds the user's content, or AppConfig.hiddenContentText when that item's option is
     * unchecked in PrefsStore.
     */
    protected MutableLiveData<String> ownerName = new MutableLiveData<>();
    protected MutableLiveData<String> projectArea = new MutableLiveData<>();
    protected MutableLiveData<String> projectAreaValue = new MutableLiveData<>();
    protected MutableLiveData<String> projectContent = new MutableLiveData<>();
    protected MutableLiveData<String> contentValue = new MutableLiveData<>();
    protected MutableLiveData<String> projectInCharge = new MutableLiveData<>();
    protected MutableLiveData<String> inChargeValue = new MutableLiveData<>();
    protected MutableLiveData<String> monitorName = new MutableLiveData<>();
    protected MutableLiveData<String> monitorValue = new MutableLiveData<>();
    protected MutableLiveData<String> shotTime = new MutableLiveData<>();
    protected MutableLiveData<String> shotTimeValue = new MutableLiveData<>();
    protected MutableLiveData<String> weather = new MutableLiveData<>();
    protected MutableLiveData<String> weatherValue = new MutableLiveData<>();
    protected MutableLiveData<String> location = new MutableLiveData<>();
    protected MutableLiveData<String> locationValue = new MutableLiveData<>();
    protected MutableLiveData<String> projectLat = new MutableLiveData<>();
    protected MutableLiveData<String> projectLatValue = new MutableLiveData<>();
    protected MutableLiveData<String> projectLng = new MutableLiveData<>();
    protected MutableLiveData<String> projectLngValue = new MutableLiveData<>();
    protected MutableLiveData<String> projectCompany = new MutableLiveData<>();
    protected MutableLiveData<String> projectCompanyValue = new MutableLiveData<>();
    protected MutableLiveData<String> monitorCompany = new MutableLiveData<>();
    protected MutableLiveData<String> monitorCompanyValue = new MutableLiveData<>();
    protected MutableLiveData<String> constructionCompany = new MutableLiveData<>();
    protected MutableLiveData<String> constructionCompanyValue = new MutableLiveData<>();
    protected MutableLiveData<String> designCompany = new MutableLiveData<>();
    protected MutableLiveData<String> designCompanyValue = new MutableLiveData<>();
    protected MutableLiveData<String> surveyCompany = new MutableLiveData<>();
    protected MutableLiveData<String> surveyCompanyValue = new MutableLiveData<>();
    protected MutableLiveData<String> remark = new MutableLiveData<>();
    protected MutableLiveData<String> remarkValue = new MutableLiveData<>();

    /**
     * May be null if the subclass returns null; requestLocationInfo then does nothing.
     */
    protected NetWorkService networkService;

    /**
     * createNetworkService runs here, before the subclass's own field initializers, so an override
     * cannot rely on subclass fields yet. initProjectLabels must follow initDefaults only because
     * both just seed values; neither reads the other's fields.
     */
    public BaseBizViewModel() {
        networkService = createNetworkService();
        initDefaults();
        initProjectLabels();
    }

    protected abstract NetWorkService createNetworkService();

    /**
     * refresh unboxes autoRefresh's value, so it must hold a non-null Boolean before refresh is
     * called; this method sets it to false. checkInText starts as the check_in_default_text
     * resource.
     */
    public void initDefaults() {
        gpsEnabled.setValue(PrefsStore.isGpsEnabled());
        timeEnabled.setValue(PrefsStore.isTimeEnabled());
        loading2.setValue(false);
        initialized.setValue(true);
        counter.setValue(0);
        selectedIndex.setValue(0);
        checkInText.setValue(getString(R.string.check_in_default_text));
        hasSelection.setValue(false);
        autoRefresh.setValue(false);

    }

    /**
     * Decodes a filter image from the app's assets and publishes it with the filter's name. It
     * returns null without touching the LiveData when item.path is empty, or when the asset cannot
     * be opened or read, because the IOException is caught.
     */
    public Bitmap loadFilterBitmap(FilterInfo item) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(item.path)) return null;

        AssetManager assets = TodayApplication.appContext.getAssets();
        try {
            // item.path is resolved against the assets root, not the file system.
            InputStream open = assets.open(item.path);
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
            // decodeStream yields null for data it cannot decode, and that null is still published
            // and paired with item.name.
            filterBitmap.setValue(bitmap);
            filterName.setValue(item.name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads System.currentTimeMillis once so that every string set here agrees on the same
     * instant.
     */
    public void refreshDateTime() {
        long time = System.currentTimeMillis();
        CommonUtils.DateUtils2.formatDateTime(time);
        String weekday = CommonUtils.DateUtils2.formatWeekday(time);
        String hour = CommonUtils.DateUtils2.formatTime(time);
        String dateString = CommonUtils.DateUtils2.getY_mm_dd_dot(time);
        String datetimeString = CommonUtils.DateUtils2.formatDate(time);
        date.setValue(datetimeString);
        // dateTime and shortDateTime append the weekday after a space to the two date forms, and
        // shortDateWithTime appends the HH:mm text instead.
        dateTime.setValue(datetimeString.concat(" ").concat(weekday));
        shortDate.setValue(dateString);
        shortDateTime.setValue(dateString.concat(" ").concat(weekday));
        this.time.setValue(hour);
        shortDateWithTime.setValue(dateString.concat(" ").concat(hour));

        // "HH:mm" split into hour and minute
        String[] phorse = hour.split(":");
        // Requires the formatTime result to contain a colon; without one, phorse has a single
        // element and phorse[1] throws ArrayIndexOutOfBoundsException.
        this.hour.setValue(phorse[0]);
        this.minute.setValue(phorse[1]);
    }

    // Hook for subclasses, called on every refresh.
    public void onDataUpdated() {

    }

    /**
     * Sets autoRefresh only when force is true or it is already true, and then sets it to force.
     * For example, force=true makes it true. force=false with autoRefresh true makes it false.
     * force=false with autoRefresh false leaves it false. The refresh steps then run whatever the
     * flag holds.
     */
    public void refresh(boolean force) {
        if (force || getAutoRefresh().getValue()) {
            getAutoRefresh().setValue(force);
        }
        refreshDateTime();
        onDataUpdated();
        refreshInfo();
    }

    /**
     * The same three steps as refresh, without reading or changing autoRefresh.
     */
    public void refreshAll() {
        refreshDateTime();
        onDataUpdated();
        refreshInfo();
    }

    /**
     * Rebuilds the watermark header texts from PrefsStore, then refreshes the project fields and
     * restarts the location poll; each call therefore also triggers an immediate location lookup.
     */
    public void refreshInfo() {
        String desText = PrefsStore.getWaterMarkName();
        watermarkDes.setValue(desText);

        userName.setValue(PrefsStore.getWaterMarkLocationText());

        projectTitle.setValue(PrefsStore.getBuildingName());

        String des = PrefsStore.getGreetingText();
        String baby = PrefsStore.getWaterMarkBabyText();
        // An empty stored greeting falls back to the best_wishes_to_baby resource text before it
        // is combined below.
        if (TextUtils.isEmpty(des)) {
            des = getString(R.string.best_wishes_to_baby);
        }

        // With no baby text the greeting is just des. Otherwise it is des, a middle dot, and the
        // stored timestamp formatted by DateUtils2.format; for example, "Hello" becomes "Hello·"
        // followed by that formatted date.
        if (TextUtils.isEmpty(baby)) {
            greeting.setValue(des);
        } else {
            String format = CommonUtils.DateUtils2.format(new Date(PrefsStore.getTimeStamp()));
            greeting.setValue(des.concat("·").concat(format));
        }

        String[] cords = PrefsStore.getLocationLatLng();
        // With no stored location, the first two entries of AppConfig.defaultLocation are joined
        // with a comma.
        if (cords == null) {
            coordinates.setValue(AppConfig.defaultLocation[0].concat(",").concat(AppConfig.defaultLocation[1]));
        } else {
            // The stored pair is converted with the false flag before display. If the conversion
            // returns null, coordinates is set to null rather than to a default text.
            String[] gps84 = StringArrayUtils.convertLatLng(cords, false);
            String coordinateText = null;
            if (gps84 != null) {
                coordinateText = gps84[0].concat(",").concat(gps84[1]);
            }
            coordinates.setValue(coordinateText);
        }

        // refreshProjectFields must run here so that hidden or changed items track the same
        // preferences just read.
        refreshProjectFields();
        startTimeUpdates();
    }

    /**
     * The poll runs only while the stored watermark name equals the water_mark_des_check_in
     * string. For any other name, a running poll is disposed and the field cleared. For the
     * check-in name, a running poll is disposed first, so at most one stays active.
     */
    public void startTimeUpdates() {
        String text = PrefsStore.getWaterMarkName();
        if (!TextUtils.equals(text, getString(R.string.water_mark_des_check_in))) {
            if (timeSubscription != null && !timeSubscription.isDisposed()) {
                timeSubscription.dispose();
                timeSubscription = null;
            }
        } else {
            if (timeSubscription != null && !timeSubscription.isDisposed()) {
                timeSubscription.dispose();
            }
            // interval(0, 1, MINUTES) emits at once and then every minute, so each call makes one
            // lookup immediately; RxUtil.applySchedulers sets the threads the ticks run on.
            timeSubscription = RxUtil.applySchedulers(Observable.interval(0, 1, TimeUnit.MINUTES))
                                       .subscribe(new Consumer<Long>() {
                                           @Override
                                           public void accept(Long aLong) throws Exception {
                                               requestLocationInfo();
                                           }
                                       });
        }
    }

    /**
     * Disposes the poll so no further lookups or LiveData writes happen after the ViewModel is
     * cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (timeSubscription != null && !timeSubscription.isDisposed()) {
            timeSubscription.dispose();
        }
        timeSubscription = null;
    }

    /**
     * Fetches local time and a formatted address for the stored location through two independent
     * requests, whose results may arrive in either order. Each failure path falls back to a
     * default resource string.
     */
    private void requestLocationInfo() {
        if (networkService == null) {
            return;
        }

        final String[] gps = PrefsStore.getLocationLatLng();
        if (gps == null) {
            // With no stored location, all three outputs get their default texts and no request is
            // sent.
            localDate.setValue(getString(R.string.time_zone_default));
            address.setValue(getString(R.string.in_the_earth));
            localTime.setValue(getString(R.string.time_zone_default));
            return;
        }

        // gps must hold at least two numeric strings; a non-numeric entry makes parseDouble throw
        // NumberFormatException before any request is made.
        final double lat = Double.parseDouble(gps[0]);
        final double lng = Double.parseDouble(gps[1]);
        final String type;

        // The coordinate system label sent to the service depends on whether
        // StringArrayUtils.isInChina accepts the point: gcj02 inside, wgs84 outside.
        if (StringArrayUtils.isInChina(lat, lng)) {
            type = "gcj02";
        } else {
            type = "wgs84";
        }

        networkService.requestTime(lat, lng, type)
            .subscribe(new ResponseObserver<BaseResponse<TimeZoneInfo>>(BaseBizViewModel.this, false) {
                @Override
                public void onSuccess(BaseResponse<TimeZoneInfo> response) {
                    super.onSuccess(response);
                    // A missing response or payload resets only localDate; localTime keeps its
                    // previous value in this case.
                    if (response == null || response.data == null) {
                        localDate.setValue(getString(R.string.time_zone_default));
                        return;
                    }

                    TimeZoneInfo info = response.data;
                    String day = info.day;
                    String time = info.time;
                    String weekday = info.weekday;

                    // Both day and weekday are needed; for example, a day with a weekday gives the
                    // day, a space, then the weekday, while either one empty gives the default
                    // text.
                    if (TextUtils.isEmpty(day) || TextUtils.isEmpty(weekday)) {
                        localDate.setValue(getString(R.string.time_zone_default));
                    } else {
                        localDate.setValue(day.concat(" ").concat(weekday));
                    }

                    if (TextUtils.isEmpty(time)) {
                        localTime.setValue(getString(R.string.time_zone_default));
                        return;
                    }

                    // Keeps the first five characters, so "14:05:33" becomes "14:05"; shorter text
                    // such as "9:05" is shown as it is.
                    if (time.length() >= 5) {
                        time = time.substring(0, 5);
                        localTime.setValue(time);
                    } else {
                        localTime.setValue(time);
                    }
                }
            });

        networkService.requestAddress(lat, lng, type)
            .subscribe(new ResponseObserver<BaseResponse<FormatedAddressInfo>>(BaseBizViewModel.this, false) {
                @Override
                public void onSuccess(BaseResponse<FormatedAddressInfo> response) {
                    super.onSuccess(response);
                    // Missing data and an empty formatted_address both show the in_the_earth text.
                    if (response == null || response.data == null) {
                        address.setValue(getString(R.string.in_the_earth));
                        return;
                    }
                    FormatedAddressInfo info = response.data;
                    String formatted = info.formatted_address;
                    if (TextUtils.isEmpty(formatted)) {
                        address.setValue(getString(R.string.in_the_earth));
                    } else {
                        address.setValue(formatted);
                    }

                }
            });
    }


    /**
     * Sets the default captions. refreshProjectFields replaces most of them with the user's titles
     * when their option is checked. The shot time, weather, location, latitude and longitude
     * captions are set only here. ownerText gets no default.
     */
    public void initProjectLabels() {
        projectInCharge.setValue(getString(R.string.project_in_charge));
        projectArea.setValue(getString(R.string.project_area));
        projectContent.setValue(getString(R.string.project_content));
        monitorName.setValue(getString(R.string.project_monitor));
        shotTime.setValue(getString(R.string.shot_time));
        weather.setValue(getString(R.string.weather));
        location.setValue(getString(R.string.location));
        projectLat.setValue(getString(R.string.project_lat));
        projectLng.setValue(getString(R.string.project_lng));
        projectCompany.setValue(getString(R.string.project_company));
        monitorCompany.setValue(getString(R.string.monitor_company));
        constructionCompany.setValue(getString(R.string.construction_company));
        designCompany.setValue(getString(R.string.design_company));
        surveyCompany.setValue(getString(R.string.survey_company));
        remark.setValue(getString(R.string.remark));
    }

    /**
     * Each item follows one rule. When its option is checked, the caption takes the stored title
     * and the value takes the stored content. When unchecked, only the value becomes
     * AppConfig.hiddenContentText, and the caption keeps its last text.
     */
    public void refreshProjectFields() {
        // The owner caption is ownerText, not a field seeded by initProjectLabels, so it stays
        // unset until this option has been checked once.
        if (PrefsStore.isBuildingNameChecked()) {
            ownerText.setValue(PrefsStore.getBuildingNameTitle());
            ownerName.setValue(PrefsStore.getBuildingName());
        } else {
            ownerName.setValue(AppConfig.hiddenContentText);
        }

        // 工程部位
        if (PrefsStore.isProjectAreaChecked()) {
            projectArea.setValue(PrefsStore.getProjectAreaTitle());
            projectAreaValue.setValue(PrefsStore.getProjectArea());
        } else {
            projectAreaValue.setValue(AppConfig.hiddenContentText);
        }

        // 工程内容
        if (PrefsStore.isProjectContentChecked()) {
            projectContent.setValue(PrefsStore.getProjectContentTitle());
            contentValue.setValue(PrefsStore.getProjectContent());
        } else {
            contentValue.setValue(AppConfig.hiddenContentText);
        }

        // 项目负责人
        if (PrefsStore.isProjectInChargeChecked()) {
            projectInCharge.setValue(PrefsStore.getProjectInChargeTitle());
            inChargeValue.setValue(PrefsStore.getProjectInCharge());
        } else {
            inChargeValue.setValue(AppConfig.hiddenContentText);
        }

        // 监理姓名
        if (PrefsStore.isProjectMonitorChecked()) {
            monitorName.setValue(PrefsStore.getProjectMonitorTitle());
            monitorValue.setValue(PrefsStore.getProjectMonitor());
        } else {
            monitorValue.setValue(AppConfig.hiddenContentText);
        }

        // 拍摄时间
        if (PrefsStore.isProjectShotTimeChecked()) {
            // Shows the time of this refresh, not a stored capture time.
            shotTimeValue.setValue(CommonUtils.DateUtils2.formatDateTime(System.currentTimeMillis()));
        } else {
            shotTimeValue.setValue(AppConfig.hiddenContentText);
        }

        // 天气
        if (PrefsStore.isProjectWeatherChecked()) {
            // Uses the cached weatherInfo; with no value or empty weather text it shows
            // data_default.
            WeatherInfo info = weatherInfo.getValue();
            String weatherText = getString(R.string.data_default);
            if (info != null && !TextUtils.isEmpty(info.weather)) {
                weatherText = formatTemperature(info.weather, info.temperature);
            }
            weatherValue.setValue(weatherText);
        } else {
            weatherValue.setValue(AppConfig.hiddenContentText);
        }

        // 位置名称
        if (PrefsStore.isProjectLocationChecked()) {
            String locName = PrefsStore.getWaterMarkLocationText();
            if (TextUtils.isEmpty(locName)) {
                locName = getString(R.string.data_default);
            }
            locationValue.setValue(locName);
        } else {
            locationValue.setValue(AppConfig.hiddenContentText);
        }

        String defaultText = getString(R.string.data_default);

        if (PrefsStore.isProjectLatLngChecked()) {
            // Needs a converted array of at least two entries; a null result or a single entry
            // shows data_default for both latitude and longitude.
            String[] cords = StringArrayUtils.convertLatLng(PrefsStore.getLocationLatLng(), false);
            if (cords == null || cords.length <= 1) {
                projectLatValue.setValue(defaultText);
                projectLngValue.setValue(defaultText);
            } else {
                projectLatValue.setValue(cords[0]);
                projectLngValue.setValue(cords[1]);
            }
        } else {
            projectLatValue.setValue(AppConfig.hiddenContentText);
            projectLngValue.setValue(AppConfig.hiddenContentText);
        }

        // 工程单位
        if (PrefsStore.isProjectCompanyChecked()) {
            projectCompany.setValue(PrefsStore.getProjectCompanyTitle());
            projectCompanyValue.setValue(PrefsStore.getProjectCompany());
        } else {
            projectCompanyValue.setValue(AppConfig.hiddenContentText);
        }

        // 监理单位
        if (PrefsStore.isProjectMonitorCompanyChecked()) {
            monitorCompany.setValue(PrefsStore.getProjectMonitorCompanyTitle());
            monitorCompanyValue.setValue(PrefsStore.getProjectMonitorCompany());
        } else {
            monitorCompanyValue.setValue(AppConfig.hiddenContentText);
        }

        // 施工单位
        if (PrefsStore.isProjectConstructionCompanyChecked()) {
            constructionCompany.setValue(PrefsStore.getProjectConstructionCompanyTitle());
            constructionCompanyValue.setValue(PrefsStore.getProjectConstructionCompany());
        } else {
            constructionCompanyValue.setValue(AppConfig.hiddenContentText);
        }

        // 设计单位
        if (PrefsStore.isProjectDesignCompanyChecked()) {
            designCompany.setValue(PrefsStore.getProjectDesignCompanyTitle());
            designCompanyValue.setValue(PrefsStore.getProjectDesignCompany());
        } else {
            designCompanyValue.setValue(AppConfig.hiddenContentText);
        }

        // 勘察单位
        if (PrefsStore.isProjectSurveyCompanyChecked()) {
            surveyCompany.setValue(PrefsStore.getProjectSurveyCompanyTitle());
            surveyCompanyValue.setValue(PrefsStore.getProjectSurveyCompany());
        } else {
            surveyCompanyValue.setValue(AppConfig.hiddenContentText);
        }

        // 备注
        if (PrefsStore.isProjectRemarkChecked()) {
            remark.setValue(PrefsStore.getProjectRemarkTitle());
            remarkValue.setValue(PrefsStore.getProjectRemark());
        } else {
            remarkValue.setValue(AppConfig.hiddenContentText);
        }
    }

    /**
     * Joins weather, a space, the temperature and the temperature_unit resource; for example,
     * "Sunny" and "25" give "Sunny 25" followed by that unit. A null temperature becomes the text
     * "null" through String.valueOf.
     */
    private String formatTemperature(@NonNull String weather, String temperature) {
        return weather.concat(" ").concat(String.valueOf(temperature)).concat(getString(R.string.temperature_unit));
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    public MutableLiveData<Boolean> getSaveEnabled() {
        return saveEnabled;
    }

    public MutableLiveData<File> getPhotoFile() {
        return photoFile;
    }

    public MutableLiveData<String> getUserName() {
        return userName;
    }

    public MutableLiveData<String> getProjectTitle() {
        return projectTitle;
    }

    public MutableLiveData<String> getCoordinates() {
        return coordinates;
    }

    public MutableLiveData<String> getGreeting() {
        return greeting;
    }

    public MutableLiveData<String> getWatermarkDes() {
        return watermarkDes;
    }

    public MutableLiveData<String> getHour() {
        return hour;
    }

    public MutableLiveData<String> getMinute() {
        return minute;
    }

    public MutableLiveData<String> getShortDateTime() {
        return shortDateTime;
    }

    public MutableLiveData<String> getDateTime() {
        return dateTime;
    }

    public MutableLiveData<String> getShortDate() {
        return shortDate;
    }

    public MutableLiveData<String> getTime() {
        return time;
    }

    public MutableLiveData<String> getShortDateWithTime() {
        return shortDateWithTime;
    }

    public MutableLiveData<Bitmap> getFilterBitmap() {
        return filterBitmap;
    }

    public MutableLiveData<String> getFilterName() {
        return filterName;
    }

    public MutableLiveData<BizOperationInfo> getOperationInfo() {
        return operationInfo;
    }

    public MutableLiveData<WeatherInfo> getWeatherInfo() {
        return weatherInfo;
    }

    public MutableLiveData<String> getStateText() {
        return stateText;
    }

    public MutableLiveData<Integer> getSelectedIndex() {
        return selectedIndex;
    }

    public MutableLiveData<String> getSelectedText() {
        return selectedText;
    }

    public MutableLiveData<Boolean> getHasSelection() {
        return hasSelection;
    }

    public MutableLiveData<Integer> getCounter() {
        return counter;
    }

    public MutableLiveData<Boolean> getInitialized() {
        return initialized;
    }

    public MutableLiveData<String> getLocalTime() {
        return localTime;
    }

    public MutableLiveData<String> getLocalDate() {
        return localDate;
    }

    public MutableLiveData<String> getAddress() {
        return address;
    }

    public MutableLiveData<String> getCheckInText() {
        return checkInText;
    }

    public MutableLiveData<Boolean> getAutoRefresh() {
        return autoRefresh;
    }

    public NetWorkService getNetworkService() {
        return networkService;
    }

    public MutableLiveData<String> getOwnerName() {
        return ownerName;
    }

    public MutableLiveData<String> getProjectArea() {
        return projectArea;
    }

    public MutableLiveData<String> getProjectAreaValue() {
        return projectAreaValue;
    }

    public MutableLiveData<String> getProjectContent() {
        return projectContent;
    }

    public MutableLiveData<String> getContentValue() {
        return contentValue;
    }

    /**
     * Returns the projectInCharge caption, not inChargeValue.
     */
    public MutableLiveData<String> getProjectInChargeName() {
        return projectInCharge;
    }

    public MutableLiveData<String> getInChargeValue() {
        return inChargeValue;
    }

    public MutableLiveData<String> getMonitorName() {
        return monitorName;
    }

    public MutableLiveData<String> getMonitorValue() {
        return monitorValue;
    }

    public MutableLiveData<String> getShotTime() {
        return shotTime;
    }

    public MutableLiveData<String> getShotTimeValue() {
        return shotTimeValue;
    }

    public MutableLiveData<String> getWeather() {
        return weather;
    }

    public MutableLiveData<String> getWeatherValue() {
        return weatherValue;
    }

    public MutableLiveData<String> getLocation() {
        return location;
    }

    public MutableLiveData<String> getLocationValue() {
        return locationValue;
    }

    public MutableLiveData<String> getProjectLat() {
        return projectLat;
    }

    public MutableLiveData<String> getProjectLatValue() {
        return projectLatValue;
    }

    public MutableLiveData<String> getProjectLng() {
        return projectLng;
    }

    public MutableLiveData<String> getProjectLngValue() {
        return projectLngValue;
    }

    public MutableLiveData<String> getProjectCompany() {
        return projectCompany;
    }

    public MutableLiveData<String> getProjectCompanyValue() {
        return projectCompanyValue;
    }

    public MutableLiveData<String> getMonitorCompany() {
        return monitorCompany;
    }

    public MutableLiveData<String> getMonitorCompanyValue() {
        return monitorCompanyValue;
    }

    public MutableLiveData<String> getConstructionCompany() {
        return constructionCompany;
    }

    public MutableLiveData<String> getConstructionCompanyValue() {
        return constructionCompanyValue;
    }

    public MutableLiveData<String> getDesignCompany() {
        return designCompany;
    }

    public MutableLiveData<String> getDesignCompanyValue() {
        return designCompanyValue;
    }

    public MutableLiveData<String> getSurveyCompany() {
        return surveyCompany;
    }

    public MutableLiveData<String> getSurveyCompanyValue() {
        return surveyCompanyValue;
    }

    public MutableLiveData<String> getRemark() {
        return remark;
    }

    public MutableLiveData<String> getRemarkValue() {
        return remarkValue;
    }

    public MutableLiveData<Integer> getStatusCode() {
        return statusCode;
    }

    /**
     * Backed by the loading2 field.
     */
    public MutableLiveData<Boolean> getLoading() {
        return loading2;
    }

    public MutableLiveData<Boolean> getTimeEnabled() {
        return timeEnabled;
    }

    public MutableLiveData<Boolean> getGpsEnabled() {
        return gpsEnabled;
    }
}

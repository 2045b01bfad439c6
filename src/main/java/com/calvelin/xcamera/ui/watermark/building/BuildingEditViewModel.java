/*
 * Holds the building watermark items that the edit fragment displays, plus the item the user last
 * selected. At construction it builds the full list from PrefsStore, computing the shot time,
 * weather, location and coordinates at that moment and writing them straight back to preferences.
 * savePrefs later asks every item to store its own value and checked state.
 */
package com.calvelin.xcamera.ui.watermark.building;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.BuildingInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;

public class BuildingEditViewModel extends BaseViewModel {

    /**
     * Set once by the constructor and read by savePrefs and by whatever observes it.
     */
    private MutableLiveData<List<BuildingInfo>> infoList = new MutableLiveData<>();
    /**
     * Null until the fragment reports a selection. applyContent writes into this item.
     */
    private BuildingInfo selectedInfo;

    public BuildingEditViewModel() {
        // Builds the list during construction, so it already has a value before anything observes
        // it.
        buildInfoList();
    }

    /**
     * Gives weather, a space, the temperature and the unit, e.g. "Sunny" and "25" give "Sunny
     * 25" followed by the unit. A null temperature is written as "null".
     */
    public String formatWeather(@NonNull String weather, String temperature) {
        return weather.concat(" ").concat(String.valueOf(temperature))
                .concat(getString(R.string.temperature_unit));
    }

    /**
     * Each item is built from a preference key, a checked flag, a title and a value. Most items
     * read all four from PrefsStore, while the derived items compute their value here.
     */
    private void buildInfoList() {
        List<BuildingInfo> list = new ArrayList<>();

        BuildingInfo building = new BuildingInfo(getString(R.string.key_building_name),
                PrefsStore.isBuildingNameChecked(), PrefsStore.getBuildingNameTitle(), PrefsStore.getBuildingName());
        BuildingInfo area = new BuildingInfo(getString(R.string.key_project_area), PrefsStore.isProjectAreaChecked(),
                PrefsStore.getProjectAreaTitle(), PrefsStore.getProjectArea());
        BuildingInfo project = new BuildingInfo(getString(R.string.key_project_content), PrefsStore.isProjectContentChecked(),
                PrefsStore.getProjectContentTitle(), PrefsStore.getProjectContent());
        BuildingInfo charge = new BuildingInfo(getString(R.string.key_project_in_charge), PrefsStore.isProjectInChargeChecked(),
                PrefsStore.getProjectInChargeTitle(), PrefsStore.getProjectInCharge());
        BuildingInfo monitor = new BuildingInfo(getString(R.string.key_project_monitor), PrefsStore.isProjectMonitorChecked(),
                PrefsStore.getProjectMonitorTitle(), PrefsStore.getProjectMonitor());
        // The shot time is captured once, when the list is built. It is stored together with the
        // unchanged checked flag, so the preference matches the value shown.
        String shotTime = CommonUtils.DateUtils2.formatDateTime(System.currentTimeMillis());
        PrefsStore.setProjectShotTime(shotTime, PrefsStore.isProjectShotTimeChecked());
        BuildingInfo time = new BuildingInfo(getString(R.string.key_project_shot_time), PrefsStore.isProjectShotTimeChecked(),
                getString(R.string.shot_time), shotTime);

        //天气
        WeatherInfo weatherInfo = TodayApplication.getApplicationModel().getWeatherInfo();
        // Stays as the default data string when there is no weather info or its weather text is
        // empty.
        String weather = getString(R.string.data_default);
        if (weatherInfo != null && !TextUtils.isEmpty(weatherInfo.weather))
            weather = formatWeather(weatherInfo.weather, weatherInfo.temperature);
        PrefsStore.setProjectWeather(weather, PrefsStore.isProjectWeatherChecked());
        BuildingInfo weatherWatermark = new BuildingInfo(getString(R.string.key_project_weather), PrefsStore.isProjectWeatherChecked(),
                getString(R.string.weather), weather);

        //地点
        String location = PrefsStore.getWaterMarkLocationText();
        // Falls back to the default data string when no watermark location text has been stored.
        if (TextUtils.isEmpty(location))
            location = getString(R.string.data_default);
        PrefsStore.setProjectLocation(location, PrefsStore.isProjectLocationChecked());
        BuildingInfo locationWatermark = new BuildingInfo(getString(R.string.key_water_mark_location_text), PrefsStore.isProjectLocationChecked(),
                getString(R.string.location), location);

        //经纬度坐标
        String latLng = getString(R.string.data_default);
        String[] coordinates = PrefsStore.getLocationLatLng();
        // Joins the first two entries with a comma, so "30.5" and "114.3" give "30.5,114.3". A
        // non-null array must therefore hold at least two entries.
        if (coordinates != null)
            latLng = coordinates[0].concat(",").concat(coordinates[1]);
        PrefsStore.setProjectLatLng(latLng, PrefsStore.isProjectLatLngChecked());
        BuildingInfo latLngWatermark = new BuildingInfo(getString(R.string.key_project_lat_lng),
                PrefsStore.isProjectLatLngChecked(), getString(R.string.project_lat_lng), latLng);

        BuildingInfo company = new BuildingInfo(getString(R.string.key_project_company), PrefsStore.isProjectCompanyChecked(),
                PrefsStore.getProjectCompanyTitle(), PrefsStore.getProjectCompany());
        BuildingInfo monitorCompany = new BuildingInfo(getString(R.string.key_project_monitor_company), PrefsStore.isProjectMonitorCompanyChecked(),
                PrefsStore.getProjectMonitorCompanyTitle(), PrefsStore.getProjectMonitorCompany());
        BuildingInfo constructCompany = new BuildingInfo(getString(R.string.key_project_construction_company),
                PrefsStore.isProjectConstructionCompanyChecked(), PrefsStore.getProjectConstructionCompanyTitle(), PrefsStore.getProjectConstructionCompany());
        BuildingInfo designCompany = new BuildingInfo(getString(R.string.key_project_design_company), PrefsStore.isProjectDesignCompanyChecked(),
                PrefsStore.getProjectDesignCompanyTitle(), PrefsStore.getProjectDesignCompany());
        BuildingInfo surveyCompany = new BuildingInfo(getString(R.string.key_project_survey_company), PrefsStore.isProjectSurveyCompanyChecked(),
                PrefsStore.getProjectSurveyCompanyTitle(), PrefsStore.getProjectSurveyCompany());
        BuildingInfo remark = new BuildingInfo(getString(R.string.key_project_remark), PrefsStore.isProjectRemarkChecked(),
                PrefsStore.getProjectRemarkTitle(), PrefsStore.getProjectRemark());

        // The order of these 15 adds is the order the list shows.
        list.add(building);
        list.add(area);
        list.add(project);
        list.add(charge);
        list.add(monitor);
        list.add(time);
        list.add(weatherWatermark);
        list.add(locationWatermark);
        list.add(latLngWatermark);
        list.add(company);
        list.add(monitorCompany);
        list.add(constructCompany);
        list.add(designCompany);
        list.add(surveyCompany);
        list.add(remark);

        // MutableLiveData.setValue must run on the main thread, so this view model has to be
        // constructed there.
        infoList.setValue(list);
    }

    public void savePrefs() {
        // The raw list is cast per element. A null or empty list saves nothing.
        List list = getInfoList().getValue();
        if (list == null || list.size() == 0)
            return;
        for (int i = 0; i < list.size(); i++)
            ((BuildingInfo) list.get(i)).setPrefValueAndState();
    }

    public void setSelectedInfo(BuildingInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
    }

    public BuildingInfo getSelectedInfo() {
        return selectedInfo;
    }

    public MutableLiveData<List<BuildingInfo>> getInfoList() {
        return infoList;
    }
}

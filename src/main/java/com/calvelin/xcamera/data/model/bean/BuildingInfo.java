package com.calvelin.xcamera.data.model.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;

import java.io.Serializable;

/**
 * One row of the project (building) watermark's edit list, saved under prefsKey: its switch, the
 * entered title and content (realTitle, realContent) and what the row shows (title, content, the
 * hidden-content placeholder while the switch is off). id is the watermark item the row becomes;
 * timeStyle the style of its time or weather text. Serializable: the edited forms are cached.
 */
public class BuildingInfo implements Serializable {
    private int id;
    private int timeStyle;
    private String realTitle;
    private String realContent;
    private String brandIcon;
    private final ObservableField<String> prefsKey = new ObservableField<>();
    private final ObservableField<String> title = new ObservableField<>();
    private final ObservableField<String> content = new ObservableField<>();
    private final ObservableBoolean switcherState = new ObservableBoolean();
    private final ObservableBoolean redDotClicked = new ObservableBoolean();

    public BuildingInfo(String prefsKey, boolean isOpen, String title, String content) {
        this.prefsKey.set(prefsKey);
        this.realTitle = title;
        this.realContent = content;
        this.title.set(title);
        setSwitcherState(isOpen);
        if (isKey(R.string.key_project_shot_time)) {
            redDotClicked.set(PrefsStore.isEditProjectTimeRedDotClicked());
        } else if (isKey(R.string.key_project_lat_lng)) {
            redDotClicked.set(PrefsStore.isEditProjectLatLngRedDotClicked());
        } else if (isKey(R.string.key_project_weather)) {
            redDotClicked.set(PrefsStore.isEditProjectWeatherRedDotClicked());
        }
    }

    private static Context context() {
        return AppContext.context;
    }

    private boolean isKey(int keyRes) {
        return TextUtils.equals(prefsKey.get(), context().getString(keyRes));
    }

    /** Off shows the placeholder and keeps the title; on shows the entered title and content. */
    public void setSwitcherState(boolean isOpen) {
        switcherState.set(isOpen);
        if (isOpen) {
            setContentStr(realContent);
            title.set(realTitle);
        } else {
            content.set(context().getString(R.string.content_hidden));
        }
    }

    public void setContentStr(String contentStr) {
        content.set(isKey(R.string.key_project_weather) ? getWeatherContent(contentStr) : contentStr);
    }

    public String getContentStr() {
        return content.get();
    }

    public String getWeatherContent(String text) {
        return WeatherTextFormatter.INSTANCE.spaceOutText(timeStyle, text);
    }

    public void setRealContent(String realContent) {
        this.realContent = realContent;
        if (switcherState.get()) {
            setContentStr(realContent);
        }
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
        title.set(realTitle);
    }

    public boolean isShowShotTimeType() {
        return isKey(R.string.key_project_shot_time);
    }

    public boolean isShowLocationType() {
        return isKey(R.string.key_water_mark_location_text);
    }

    public boolean isShowLatLngType() {
        return isKey(R.string.key_project_lat_lng);
    }

    public boolean isShowWeatherType() {
        return isKey(R.string.key_project_weather);
    }

    /** Writes the row back to the project settings its key names; other keys save nothing. */
    public void setPrefValueAndState() {
        boolean on = switcherState.get();
        if (isKey(R.string.key_building_name)) {
            PrefsStore.setBuildingName(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_area)) {
            PrefsStore.setProjectArea(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_content)) {
            PrefsStore.setProjectContent(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_in_charge)) {
            PrefsStore.setProjectInCharge(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_monitor)) {
            PrefsStore.setProjectMonitor(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_shot_time)) {
            PrefsStore.setProjectShotTime(realContent, on);
        } else if (isKey(R.string.key_project_weather)) {
            PrefsStore.setProjectWeather(realContent, on);
        } else if (isKey(R.string.key_water_mark_location_text)) {
            PrefsStore.setProjectLocation(realContent, on);
        } else if (isKey(R.string.key_project_lat_lng)) {
            PrefsStore.setProjectLatLng(realContent, on);
        } else if (isKey(R.string.key_project_company)) {
            PrefsStore.setProjectCompany(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_monitor_company)) {
            PrefsStore.setProjectMonitorCompany(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_construction_company)) {
            PrefsStore.setProjectConstructionCompany(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_design_company)) {
            PrefsStore.setProjectDesignCompany(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_survey_company)) {
            PrefsStore.setProjectSurveyCompany(realTitle, realContent, on);
        } else if (isKey(R.string.key_project_remark)) {
            PrefsStore.setProjectRemark(realTitle, realContent, on);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTimeStyle() {
        return timeStyle;
    }

    public void setTimeStyle(int timeStyle) {
        this.timeStyle = timeStyle;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public String getRealContent() {
        return realContent;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public ObservableField<String> getPrefsKey() {
        return prefsKey;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    public ObservableField<String> getContent() {
        return content;
    }

    public ObservableBoolean getSwitcherState() {
        return switcherState;
    }

    public ObservableBoolean getRedDotClicked() {
        return redDotClicked;
    }
}

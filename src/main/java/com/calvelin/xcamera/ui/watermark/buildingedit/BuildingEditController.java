package com.calvelin.xcamera.ui.watermark.buildingedit;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;

/**
 * Edits the building (project) watermark "20": its time, place, lat/lng and weather items (ids 1,
 * 2, 3, 4) take the chosen style and text and are switched on. The content is stored under
 * "water_mark_des_building" after each change and the opener is asked to redraw.
 */
public class BuildingEditController {

    private static final String CONTENT_KEY = "water_mark_des_building";

    private final MutableLiveData<WatermarkContent> content = new MutableLiveData<>();

    /**
     * Without stored content, the content is built from the default items of "20".
     */
    public BuildingEditController() {
        WatermarkContent stored = PrefsStore.getWatermarkContent(CONTENT_KEY);
        if (stored == null) {
            stored = WatermarkContentUtils.buildContentForItems("20", WatermarkContentUtils.getPreviewItemsForTemplate("20"));
        }
        content.setValue(stored);
    }

    public MutableLiveData<WatermarkContent> getContent() {
        return content;
    }

    public void onTimeSelected(SimpleTextStyleItem item) {
        updateItem(1, item.getTextStyle(), item.getTextName());
    }

    public void onLatlngSelected(SimpleTextStyleItem item) {
        updateItem(3, item.getTextStyle(), item.getTextName());
    }

    public void onWeatherSelected(SimpleTextStyleItem item) {
        updateItem(4, item.getTextStyle(), item.getTextName());
    }

    /**
     * The place text joins the building and the place as "A.B"; without a building it is the
     * place alone.
     */
    public void setLocation(String building, String location) {
        updateItem(2, null, TextUtils.isEmpty(building) ? location : building + "." + location);
    }

    /**
     * Marks a location refresh as running, on the app's locating flag.
     */
    public void setLocationRefreshing(boolean refreshing) {
        TodayApplication.getApplicationModel().setLocating(refreshing);
    }

    /**
     * The place list of the next fix goes to this callback; null drops it.
     */
    public void setLocationInfo(RestoreCallback callback) {
        MainViewModel mainViewModel = MainViewModel.getInstance();
        if (mainViewModel != null) {
            mainViewModel.setWatermarkListener(callback);
        }
    }

    public void requestLocation() {
        TodayApplication.getApplicationModel().startLocation();
    }

    private void updateItem(int itemId, Integer style, String text) {
        WatermarkContent current = content.getValue();
        if (current == null || current.getItems() == null) {
            return;
        }
        for (WatermarkContent.ItemsBean item : current.getItems()) {
            if (item.getId() == itemId) {
                if (style != null) {
                    item.setStyle(style);
                }
                item.setContent(text);
                item.setSwitchStatus(true);
            }
        }
        PrefsStore.saveWatermarkContent(CONTENT_KEY, current);
        content.setValue(current);
        WatermarkActionListener opener = BuildingEditActivity.getOperationCallback();
        if (opener != null) {
            opener.updateWaterMark();
        }
    }
}

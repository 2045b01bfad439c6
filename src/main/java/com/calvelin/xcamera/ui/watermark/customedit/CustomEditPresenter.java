package com.calvelin.xcamera.ui.watermark.customedit;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;

/**
 * Edits a custom watermark's content, given as JSON: the time, place, lat/lng and weather items
 * (ids 1, 2, 3, 4) take the chosen style and text, are switched on, and the content is stored
 * under the watermark's id after each change.
 */
public class CustomEditPresenter {

    private final MutableLiveData<WatermarkContent> content = new MutableLiveData<>();

    /**
     * Content that is empty or not valid JSON leaves nothing to edit.
     */
    public CustomEditPresenter(String dataStr) {
        WatermarkContent parsed = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                parsed = GsonHolder.getGson().fromJson(dataStr, WatermarkContent.class);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        content.setValue(parsed);
    }

    public MutableLiveData<WatermarkContent> getContent() {
        return content;
    }

    public void setTime(SimpleTextStyleItem timeStyle) {
        updateItem(1, timeStyle.getTextStyle(), timeStyle.getTextName());
    }

    public void setLatLng(SimpleTextStyleItem latLngStyle) {
        updateItem(3, latLngStyle.getTextStyle(), latLngStyle.getTextName());
    }

    public void setWeather(SimpleTextStyleItem weatherStyle) {
        updateItem(4, weatherStyle.getTextStyle(), weatherStyle.getTextName());
    }

    /**
     * The place text joins the large position and the place as the location sheet does, "A.B";
     * without a large position it is the place alone.
     */
    public void setLocation(String address, String addressId) {
        String text = TextUtils.isEmpty(address) ? addressId : address + "." + addressId;
        updateItem(2, null, text);
    }

    /**
     * Marks a location refresh as running, on the app's locating flag.
     */
    public void setRefreshing(boolean refreshing) {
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
        PrefsStore.saveWatermarkContent(current.getId(), current);
        content.setValue(current);
    }
}

/*
 * Holds two mutually exclusive option flags and an on/off switch as observable booleans for data
 * binding. The constructor seeds them from PrefsStore, and each setter writes straight back to
 * PrefsStore; a display label is picked from a stored location-client string.
 */
package com.calvelin.xcamera.ui.setting;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.util.SettingsStore;
import com.calvelin.xcamera.util.abtest.AbTestConfig;

public class LocationSettingViewModel extends BaseViewModel2 {

    private ObservableBoolean optionAEnabled = new ObservableBoolean(true);
    private ObservableBoolean optionBEnabled = new ObservableBoolean(false);
    private ObservableBoolean switchEnabled = new ObservableBoolean(true);
    public MutableLiveData<String> locationName = new MutableLiveData<>();

    /**
     * If both stored flags are true, option B wins because its check runs second; if neither is
     * true, the field defaults stay, with A on and B off.
     */
    public LocationSettingViewModel() {
        switchEnabled.set(PrefsStore.isUseWaterMark());
        if(PrefsStore.isUseAppDefaultWaterMark()) {
            optionAEnabled.set(true);
            optionBEnabled.set(false);
        }
        if(PrefsStore.isUseYouNameWaterMark()) {
            optionBEnabled.set(true);
            optionAEnabled.set(false);
        }
        // When the key is unset, the client falls back to the A/B-test upload text; any value
        // other than exactly "baidu", null included, selects the second label.
        String client = SettingsStore.getString(R.string.key_selected_location_client, AbTestConfig.Companion.getUploadText());
        if ("baidu".equals(client)) {
            locationName.setValue("百度定位");
        } else {
            locationName.setValue("高德定位");
        }
    }

    /**
     * Sets A to checked and B to its opposite, in both the observables and the preferences, so
     * after a call the two never match; selectOptionB mirrors this.
     */
    public void selectOptionA(boolean checked) {
        optionAEnabled.set(checked);
        optionBEnabled.set(!checked);
        PrefsStore.setUseAppDefaultWaterMark(checked);
        PrefsStore.setUseYouNameWaterMark(!checked);
    }

    public void selectOptionB(boolean checked) {
        optionAEnabled.set(!checked);
        optionBEnabled.set(checked);
        PrefsStore.setUseAppDefaultWaterMark(!checked);
        PrefsStore.setUseYouNameWaterMark(checked);
    }

    /**
     * Stores the negation of checked, so passing true turns both the switch observable and the
     * watermark preference off.
     */
    public void setSwitchEnabled(boolean checked) {
        switchEnabled.set(!checked);
        PrefsStore.setUseWaterMark(!checked);
    }

    public ObservableBoolean getOptionAEnabled() {
        return optionAEnabled;
    }

    public ObservableBoolean getSwitchEnabled() {
        return switchEnabled;
    }

    public ObservableBoolean getOptionBEnabled() {
        return optionBEnabled;
    }

    public void saveSelectedLocation(String client) {
        PrefsStore.setUseYouName(client);
    }
}

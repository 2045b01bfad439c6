/*
 * Builds the option list for StringChoiceDialog from an option key and exposes it as LiveData.
 * setupOptions stores the key and fills items synchronously from a helper, from string resources,
 * or as a single-item list. The dialog then uses the is...Key checks to route the chosen item. A
 * key that no branch handles leaves items untouched.
 */
package com.calvelin.xcamera.ui.bottomsheet.choice;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.watermark.helper.DateTextHelper;
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;

import java.util.ArrayList;
import java.util.List;

public class StringChoiceViewModel extends BaseViewModel2 {

    /**
     * Set only by setupOptions; until then every is...Key check returns false.
     */
    private String key;

    public void setupOptions(String key, String highLightContent) {

        this.key = key;
        // Keys are compared exactly, and each handled branch replaces items with a new list.
        if (TextUtils.equals(key, "latLng")) {
            loadLatLngItems();
        } else if (TextUtils.equals(key, "latLng_dianwang")) {
            loadDianwangItems();
        } else if (TextUtils.equals(key, "time")) {
            loadTimeItems();
        } else if (TextUtils.equals(key, "planet_chinese")) {
            loadPlanetItems();
        } else if (TextUtils.equals(key, "weather")) {
            loadWeatherItems();
        } else if (TextUtils.equals(key, "content_type")) {
            loadContentTypeItems();
        } else if (TextUtils.equals(key, "altitude")) {
            // altitude, azimuth and speed each get one option holding the caller's highlight
            // content, with 400, 600 or 700 as the first constructor argument.
            items.setValue(createItems(400, highLightContent));
        } else if (TextUtils.equals(key, "azimuth")) {
            items.setValue(createItems(600, highLightContent));
        } else if (TextUtils.equals(key, "speed")) {
            items.setValue(createItems(700, highLightContent));
        }
    }

    /**
     * selected is passed straight to the item constructor, and the list always has exactly one
     * element.
     */
    private List<SimpleTextStyleItem> createItems(int selected, String highLightContent) {
        List<SimpleTextStyleItem> list = new ArrayList<>();
        SimpleTextStyleItem item = new SimpleTextStyleItem(selected, highLightContent);
        list.add(item);
        return list;
    }

    private void loadContentTypeItems() {
        List<SimpleTextStyleItem> list = new ArrayList<>();
        // The first constructor argument equals the position, 0 to 2, so an item's list index and
        // that value agree.
        list.add(new SimpleTextStyleItem(0, UiUtils.getString(R.string.input_content_member_write)));
        list.add(new SimpleTextStyleItem(1, UiUtils.getString(R.string.fixed_content_member_can_not_change)));
        list.add(new SimpleTextStyleItem(2, UiUtils.getString(R.string.pre_content_member_choose)));
        items.setValue(list);
    }

    private void loadWeatherItems() {
        items.setValue(WeatherTextFormatter.INSTANCE.buildStyleItems());
    }

    private void loadDianwangItems() {
        items.setValue(WatermarkTextHelper.INSTANCE.buildCoordinateItems());
    }

    public boolean isLatLngKey() {
        return TextUtils.equals(key, "latLng");
    }

    public boolean isDianwangKey() {
        return TextUtils.equals(key, "latLng_dianwang");
    }

    public boolean isTimeKey() {
        return TextUtils.equals(key, "time");
    }

    public boolean isWeatherKey() {
        return TextUtils.equals(key, "weather");
    }

    public boolean isPlanetKey() {
        return TextUtils.equals(key, "planet_chinese");
    }


    private void loadLatLngItems() {
        items.setValue(WatermarkTextHelper.INSTANCE.getStyleItems());
    }

    private void loadTimeItems() {

        long now;
        // Sample dates are built from the user's edited time when time editing is on, and from the
        // corrected current time otherwise.
        if (TodayApplication.getApplicationModel().isTimeEdited()) {
            now = PrefsStore.getTimeEditOpen();
        } else {
            now = TimeUtils.getCorrectedTime();
        }
        items.setValue(DateTextHelper.INSTANCE.buildDateItems(now));


    }

    public MutableLiveData<List<SimpleTextStyleItem>> getItems() {
        return items;
    }

    /**
     * Field initialisers run when the instance is created whatever their position in the class, so
     * items exists before setupOptions uses it.
     */
    private MutableLiveData<List<SimpleTextStyleItem>> items = new MutableLiveData<>();

    private void loadPlanetItems() {
        List<SimpleTextStyleItem> list = new ArrayList<>();
        // Each item carries the string resource id itself as its first argument, next to the
        // resolved text.
        list.add(0, new SimpleTextStyleItem(R.string.planet, UiUtils.getString(R.string.planet)));
        list.add(1, new SimpleTextStyleItem(R.string.zodiac, UiUtils.getString(R.string.zodiac)));
        items.setValue(list);
    }
}

package com.calvelin.xcamera.util;

import android.os.Bundle;

import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of the main screen's bottom sheets (watermark tabs, location, filter). The sheet that
 * opens another is stored as its source and the sheet to return to as its target, under the same
 * keys as BundleUtils; a dismissed location sheet hands both back to its host. Getters return ""
 * or an empty list when the bundle is null or the key is absent.
 */
public class BundleArgs {

    private static final String SOURCE = "sourceFragment";
    private static final String TARGET = "targetFragment";
    private static final String LARGE_POSITION = "largePosition";
    private static final String LOCATION_NAMES = "locationNames";
    private static final String FILTERS = "filters";
    private static final String WATER_MARKS = "waterMarks";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    public static Bundle build(String tab, String largePosition) {
        Bundle bundle = new Bundle();
        bundle.putString(SOURCE, tab);
        bundle.putString(LARGE_POSITION, largePosition);
        return bundle;
    }

    public static Bundle build(String tab, String position, String largePosition, ArrayList<String> locationNames) {
        Bundle bundle = build(tab, largePosition);
        bundle.putString(TARGET, position);
        bundle.putStringArrayList(LOCATION_NAMES, locationNames);
        return bundle;
    }

    public static Bundle build(String tab, String position, ArrayList<FilterInfo> filters) {
        Bundle bundle = new Bundle();
        bundle.putString(SOURCE, tab);
        bundle.putString(TARGET, position);
        bundle.putParcelableArrayList(FILTERS, filters);
        return bundle;
    }

    public static Bundle createLocationArgs(String tab, String position, double latitude, double longitude) {
        Bundle bundle = new Bundle();
        bundle.putString(SOURCE, tab);
        bundle.putString(TARGET, position);
        bundle.putDouble(LATITUDE, latitude);
        bundle.putDouble(LONGITUDE, longitude);
        return bundle;
    }

    public static Bundle fromList(ArrayList<WaterMarkInfo> waterMarks) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(WATER_MARKS, waterMarks);
        return bundle;
    }

    public static List<WaterMarkInfo> toList(Bundle bundle) {
        return list(bundle, WATER_MARKS);
    }

    public static List<FilterInfo> getFilters(Bundle bundle) {
        return list(bundle, FILTERS);
    }

    /** The large position (city) the location sheet searches in. */
    public static String getCityName(Bundle bundle) {
        return string(bundle, LARGE_POSITION);
    }

    public static ArrayList<String> getLocationNames(Bundle bundle) {
        if (bundle == null || bundle.getStringArrayList(LOCATION_NAMES) == null) {
            return new ArrayList<>();
        }
        return bundle.getStringArrayList(LOCATION_NAMES);
    }

    /** The tab the sheet was opened from, handed back to the host on dismiss. */
    public static String getWatermarkId(Bundle bundle) {
        return string(bundle, SOURCE);
    }

    /** The sheet state to return to, handed back to the host on dismiss. */
    public static String getWatermarkContent(Bundle bundle) {
        return string(bundle, TARGET);
    }

    private static String string(Bundle bundle, String key) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString(key, "");
    }

    private static <T extends android.os.Parcelable> List<T> list(Bundle bundle, String key) {
        if (bundle == null || bundle.getParcelableArrayList(key) == null) {
            return new ArrayList<>();
        }
        return bundle.getParcelableArrayList(key);
    }
}

/*
 * Offers typed get and put methods over SharedPreferences, keyed either by a string key or by a
 * string-resource id. A resource id is turned into its string through an LRU cache and then goes
 * through the string-key version. Keys listed in editableKeys are sent to a separate
 * "_edit_not_save" file while the application model is in edit-not-save mode, and every other key
 * uses the default preferences. clearEditNotSavePrefs discards those temporary values. Separate
 * files hold low-frequency flags and group location tips.
 */
package com.calvelin.xcamera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.calvelin.xcamera.TodayApplication;

import java.util.HashSet;
import java.util.Set;

public final class SettingsStore {
    /**
     * This is the fixed set of keys that edit-not-save mode redirects. It is filled once in the
     * static block, and any key added here changes which file that key reads and writes.
     */
    private static Set<String> editableKeys = new HashSet<>();

    private static String lowFrequencyPrefsName = "_low_frequency";

    /**
     * Maps resource ids to their strings so repeated lookups skip Resources. It holds at most 200
     * entries, and the least recently used entry is evicted first.
     */
    private static LruCache<Integer, Object> resourceCache = new LruCache<>(200);

    static {
        editableKeys.add("key_time_edit_open");
        editableKeys.add("key_altitude");
        editableKeys.add("water_mark_location_text");
        editableKeys.add("location");
        editableKeys.add("water_mark_name");
        editableKeys.add("water_mark_id");
        editableKeys.add("filter_name");
        editableKeys.add("filter_res_path");
        editableKeys.add("filter_id");
        editableKeys.add("key_custom_azimuth_checked");
        editableKeys.add("key_project_azimuth_checked");
        editableKeys.add("key_azimuth_content");
        editableKeys.add("key_group_water_mark_select");
        editableKeys.add("cloud_watermark_content");
        editableKeys.add("cloud_water_mark_name");
        editableKeys.add("cloud_water_mark_id");
        editableKeys.add("location_text_select");
        editableKeys.add("key_car_plate_by_hand");
        editableKeys.add("key_car_plate_by_ai");
    }

    /**
     * Each int overload resolves the id to its key string and delegates, so it follows the same
     * redirection rule as the string-key version.
     */
    public static String getString(int resId, String defVal) {
        return getString(getCachedString(resId), defVal);
    }

    public static void putString(int resId, String value) {
        putString(getCachedString(resId), value);
    }

    public static long getLong(int resId, long defVal) {
        return getLong(getCachedString(resId), defVal);
    }

    public static void putLong(int resId, long value) {
        putLong(getCachedString(resId), value);
    }

    public static float getFloat(int resId, float defVal) {
        return getFloat(getCachedString(resId), defVal);
    }

    public static void putFloat(int resId, float value) {
        putFloat(getCachedString(resId), value);
    }

    public static int getInt(int resId, int defVal) {
        return getInt(getCachedString(resId), defVal);
    }

    public static void putInt(int resId, int value) {
        putInt(getCachedString(resId), value);
    }

    public static boolean getBoolean(int resId, boolean defVal) {
        return getBoolean(getCachedString(resId), defVal);
    }

    public static void putBoolean(int resId, boolean value) {
        putBoolean(getCachedString(resId), value);
    }

    public static String getString(String key, String defVal) {
        SharedPreferences sp;
        // The file is chosen on each call from the current mode. A value written in edit mode is
        // therefore visible only while edit mode lasts; afterwards the same key reads from the
        // default preferences again.
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            sp = getEditNotSavePrefs();
        } else {
            sp = getPersistentPrefs();
        }
        return sp.getString(key, defVal);
    }

    public static void putString(String key, String value) {
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            // apply() updates the in-memory map at once and writes to disk asynchronously.
            getEditNotSaveEditor().putString(key, value).apply();
        } else {
            getDefaultEditor().putString(key, value).apply();
        }
    }

    public static long getLong(String key, long defVal) {
        SharedPreferences sp;
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            sp = getEditNotSavePrefs();
        } else {
            sp = getPersistentPrefs();
        }
        return sp.getLong(key, defVal);
    }

    public static void putLong(String key, long value) {
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            getEditNotSaveEditor().putLong(key, value).apply();
        } else {
            getDefaultEditor().putLong(key, value).apply();
        }
    }

    public static float getFloat(String key, float defVal) {
        SharedPreferences sp;
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            sp = getEditNotSavePrefs();
        } else {
            sp = getPersistentPrefs();
        }
        return sp.getFloat(key, defVal);
    }

    public static void putFloat(String key, float value) {
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            getEditNotSaveEditor().putFloat(key, value).apply();
        } else {
            getDefaultEditor().putFloat(key, value).apply();
        }
    }

    public static int getInt(String key, int defVal) {
        SharedPreferences sp;
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            sp = getEditNotSavePrefs();
        } else {
            sp = getPersistentPrefs();
        }
        return sp.getInt(key, defVal);
    }

    public static void putInt(String key, int value) {
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            getEditNotSaveEditor().putInt(key, value).apply();
        } else {
            getDefaultEditor().putInt(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defVal) {
        SharedPreferences sp;
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            sp = getEditNotSavePrefs();
        } else {
            sp = getPersistentPrefs();
        }
        return sp.getBoolean(key, defVal);
    }

    public static void putBoolean(String key, boolean value) {
        if (editableKeys.contains(key) && TodayApplication.getApplicationModel().isEditNotSaveMode()) {
            getEditNotSaveEditor().putBoolean(key, value).apply();
        } else {
            getDefaultEditor().putBoolean(key, value).apply();
        }
    }

    public static boolean hasKey(int resId) {
        String key = getCachedString(resId);
        // Only the default preferences are checked, even in edit-not-save mode, so a key that
        // exists only in the temporary file reports false.
        return getPersistentPrefs().contains(key);
    }

    public static String getCachedString(int id) {
        String cached = (String) resourceCache.get(id);
        // An empty cached string counts as a miss, so an id whose string is empty is looked up
        // again on every call. An unknown id makes Resources.getString throw.
        if (TextUtils.isEmpty(cached)) {
            String text = getAppResources().getString(id);
            resourceCache.put(id, text);
            return text;
        }
        return cached;
    }

    private static SharedPreferences.Editor getDefaultEditor() {
        return getPersistentPrefs().edit();
    }

    private static SharedPreferences.Editor getEditNotSaveEditor() {
        return getEditNotSavePrefs().edit();
    }

    private static SharedPreferences getPersistentPrefs() {
        // getPersistentPrefs and getDefaultPreferences return the same default preferences; the
        // second is the public entry point to it.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    public static SharedPreferences getDefaultPreferences() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    /**
     * This names the same file that getString and putString use for redirected keys and that
     * clearEditNotSavePrefs empties.
     */
    public static SharedPreferences getEditNotSavePrefs() {
        return getAppContext().getSharedPreferences("_edit_not_save" , Context.MODE_PRIVATE);
    }

    private static SharedPreferences getLowFrequencyPrefs() {
        return getAppContext().getSharedPreferences(lowFrequencyPrefsName , Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getLowFrequencyEditor() {
        return getLowFrequencyPrefs().edit();
    }

    public static void putLowFrequencyBoolean(String key, boolean value) {
        // Writes with a null or empty key are ignored. The low-frequency getters do no such check.
        if (TextUtils.isEmpty(key))
            return;
        getLowFrequencyEditor().putBoolean(key, value).apply();
    }

    public static int getLowFrequencyInt(String key, int defValue) {
        return getLowFrequencyPrefs().getInt(key, defValue);
    }

    public static void putLowFrequencyInt(String key, int value) {
        if (TextUtils.isEmpty(key))
            return;
        getLowFrequencyEditor().putInt(key, value).apply();
    }

    public static boolean getLowFrequencyBoolean(String key, boolean defValue) {
        return getLowFrequencyPrefs().getBoolean(key, defValue);
    }

    private static Resources getAppResources() {
        return getAppContext().getResources();
    }

    private static Context getAppContext() {
        return TodayApplication.appContext;
    }

    public static void clearEditNotSavePrefs() {
        // clear() removes every redirected value from the temporary file. The default preferences
        // are not touched, and apply() writes the change asynchronously.
        getAppContext().getSharedPreferences("_edit_not_save" , Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static SharedPreferences getGroupLocTipPrefs() {
        return getAppContext().getSharedPreferences("_group_loc_tip" , Context.MODE_PRIVATE);
    }
}

/*
 * Wraps one app-private SharedPreferences file with int and string get and put methods. The
 * constructor opens the file through MediaSdkManager's context, which must already be set. Each
 * put uses apply(), which updates memory at once and writes to disk later.
 */
package com.calvelin.xcamerasdk.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    /**
     * Not final, so reassigning it changes the file opened by later no-argument constructions.
     */
    public static String DEFAULT_PREFS_NAME = "xhey_media_sdk";

    private SharedPreferences preferences;

    public PreferenceStore() {
        this(DEFAULT_PREFS_NAME);
    }

    public PreferenceStore(String prefsName) {
        preferences = MediaSdkManager.getInstance().context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}

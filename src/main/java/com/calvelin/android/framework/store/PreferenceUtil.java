/*
 * Opens the app-private SharedPreferences file named by key through the static AppContext.context,
 * which must be set before any call.
 */
package com.calvelin.android.framework.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvelin.android.framework.log.AppContext;

public class PreferenceUtil {

    public static SharedPreferences getPreferences(String key){
        return AppContext.context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}

/*
 * Stores and removes long values by key in a private SharedPreferences file named from the device
 * brand and model.
 */
package com.calvelin.xcamera.util.download

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.calvelin.xcamera.util.manager.HttpManager

object DownloadPreferences {

    private var spName = "${Build.BRAND}_${Build.MODEL}_download_sp"

    /**
     * Opened when this object is first used, so HttpManager.context must already be assigned by
     * then.
     */
    private val prefs: SharedPreferences = HttpManager.context
        .getSharedPreferences(spName, Context.MODE_PRIVATE)

    fun saveLong(key: String?, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defaultValue: Long) = prefs.getLong(key, defaultValue)
    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}

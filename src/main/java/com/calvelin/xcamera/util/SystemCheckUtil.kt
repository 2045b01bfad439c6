/*
 * Runs an ordered series of device checks and reports the first failure as a numeric code, with -1
 * meaning every check passed. getLevelCode turns that code into a level label.
 */
package com.calvelin.xcamera.util

import android.content.Context
import com.calvelin.android.framework.log.Logger
import xhey.com.common.utils.CommonUtils

object SystemCheckUtil {

    /**
     * The order decides which failure is reported. With no network and no location permission the
     * result is 0, not 1. Code 2 is never returned.
     */
    fun checkSystem(context: Context): Int {
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
            return 0
        }

        if (!GpsPermissionChecker.hasLocationPermission(context)) {
            return 1
        }

        if (!BluetoothUtil.isBluetoothEnabled(context)) {
            return 3
        }

        if (!SystemFeatureUtil.isAvailable(context)) {
            return 4
        }

        if (!isSwitchOn(context)) {
            return 5
        }

        return -1
    }

    private fun isSwitchOn(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("system_check", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("switch_sdk", false)
    }

    /**
     * Sets the flag read by isSwitchOn; nothing in this object clears it again.
     */
    fun markSwitchOn(context: Context) {
        val sharedPreferences = context.getSharedPreferences("system_check", Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean("switch_sdk", true).commit()
    }

    fun getCustomServiceUrl(): String {
        Logger.logInfo("SystemCheckUtil", "now open custom service h5 release url")
        return "https://h5.service.example/feedback-positioning?app-hide-actions=1"
    }

    /**
     * -1 and any other unlisted code map to an empty string. The labels skip P2 and P3, so code 3
     * becomes P4.
     */
    fun getLevelCode(checkResult: Int): String {
        return when (checkResult) {
            0 -> "P0"
            1 -> "P1"
            3 -> "P4"
            4 -> "P5"
            5 -> "P6"
            else -> ""
        }
    }

}

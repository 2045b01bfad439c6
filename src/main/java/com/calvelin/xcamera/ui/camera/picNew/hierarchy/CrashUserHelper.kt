/*
 * Tags Bugly crash reports with the device's Android ID as the user ID, reading that ID through
 * the SensorsData utility.
 */
package com.calvelin.xcamera.ui.camera.picNew.hierarchy

import android.content.Context
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils
import com.tencent.bugly.crashreport.CrashReport

/**
 * Bugly 崩溃上报 userId。
 */
class CrashUserHelper {

    companion object {
        fun setCrashUserId(context: Context) {
            CrashReport.setUserId(SensorsDataUtils.getAndroidID(context))
        }
    }

}

package com.calvelin.xcamera.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the device has the satellite positioning hardware the location checks rely on.
 */
object SystemFeatureUtil {
    fun isAvailable(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
}

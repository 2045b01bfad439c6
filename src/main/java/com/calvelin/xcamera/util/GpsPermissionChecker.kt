/*
 * Reports whether fine location permission is granted; an app holding only coarse location gets
 * false.
 */
package com.calvelin.xcamera.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object GpsPermissionChecker {

    private val TAG = "GpsStateChecker"


    fun hasLocationPermission(context: Context): Boolean {
        //判断有没有定位权限
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

}

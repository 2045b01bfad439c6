package com.calvelin.xcamera.util

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device's active network is Wi-Fi. */
object WifiUtil {

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}

/*
 * Logs positioning diagnostics. If fine location permission is granted, it registers a GNSS
 * measurements callback that logs each satellite's svid and carrier-to-noise density, and it
 * unregisters that callback when the given lifecycle reaches ON_STOP. Whether or not permission is
 * granted, it then logs the current Wi-Fi connection info and the Wi-Fi scan results. Both system
 * managers are fetched lazily, on first use inside monitorLocation.
 */
package com.calvelin.xcamera.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.GnssMeasurementsEvent
import android.location.LocationManager
import android.net.wifi.WifiManager
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.log.Logger

class LocationInspector(context: Context) {
    private val appContext = context
    private val tag = this.javaClass.name
    private val locationManager: LocationManager by lazy {
        appContext.getSystemService(Context.LOCATION_SERVICE)
             as LocationManager
    }

    private val wifiManager: WifiManager by lazy {
        // Taken from the application context rather than the passed context.
        appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * The lint check is suppressed because the permission is tested inline just below, before any
     * call that needs it.
     */
    @SuppressLint("MissingPermission")
    fun monitorLocation(lifecycle: Lifecycle) {
        if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) ) {
            Logger.logDebug(tag,"location permission granted")
            val callback = object : GnssMeasurementsEvent.Callback() {
                override fun onGnssMeasurementsReceived(event: GnssMeasurementsEvent?) {
                    Logger.logDebug(tag,"onGnssMeasurementsReceived")
                    // The event and its measurements may be null, in which case nothing is logged.
                    event?.measurements?.forEach {
                        Logger.logDebug(tag, "on gnss measurement received,svid:${it.svid} cn0:${it.cn0DbHz}")
                    }
                }

                override fun onStatusChanged(status: Int) {
                    super.onStatusChanged(status)
                    Logger.logDebug(tag,"onStatusChanged $status")
                }
            }

            // Each call to monitorLocation adds a new observer and a new callback. The observer
            // reacts only to ON_STOP, so a callback registered here is removed at the next stop of
            // this lifecycle.
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        Logger.logDebug(tag,"unregisterGnssMeasurementsCallback")
                        locationManager.unregisterGnssMeasurementsCallback(callback)
                    }
                }
            })
            locationManager.registerGnssMeasurementsCallback(callback)
        }else{
            Logger.logDebug(tag,"no location permission")
        }
        // This Wi-Fi logging runs whether or not location permission was granted.
        Logger.logDebug(tag,"connected wifi info:${wifiManager.connectionInfo}")
        wifiManager.scanResults.forEach {
            Logger.logDebug(tag,"wifi scan result:${it}")
        }
    }
}

/*
 * Requests one fix at a time from the platform LocationManager and hands it to the listener as a
 * type-1 LocationInfo. start sets the ready flag and issues the first request; each later fix
 * needs another requestLocation call. Callbacks run on the main looper, where the listener
 * converts the GPS coordinates with the map SDK's CoordinateConverter. After the first fix,
 * requests switch to stricter criteria. stop only clears the flag, so a request already pending
 * still delivers.
 */
package com.calvelin.xcamera.location.client

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.location.Suggestion

/**
 * Gets single-shot fixes from the platform LocationManager. Each requestLocation call yields at
 * most one callback.
 */
class NativeLocationClient : LocationClient2 {
    override val name: String = "native"
    private val tag: String = "NativeLocationClient"
    private lateinit var locationManager: LocationManager
    /**
     * Set by start and cleared by stop; requestLocation and the callback never read it.
     */
    private var enabled = false

    /**
     * Beyond the fallback, this also requires altitude and speed, which narrows which providers
     * match.
     */
    private val criteria = Criteria().apply {
        setAccuracy(Criteria.ACCURACY_FINE)
        isCostAllowed = true
        setPowerRequirement(Criteria.POWER_LOW)
        setAltitudeRequired(true)
        isSpeedRequired = true
    }

    // Used until the first fix arrives; afterwards the full criteria applies.
    private val fallbackCriteria = Criteria().apply {
        setAccuracy(Criteria.ACCURACY_FINE)
        isCostAllowed = true
        setPowerRequirement(Criteria.POWER_LOW)
    }

    /**
     * Read on each requestSingleUpdate and overwritten with criteria by every non-null fix, so it
     * never returns to fallbackCriteria.
     */
    private var activeCriteria = fallbackCriteria

    private lateinit var context: Context
    private var listener: (Int, LocationInfo<LocationInfoData>?) -> Unit = { _, _ -> }
    private var suggestionListener: (suggestion: Suggestion) -> Unit = {}

    /**
     * Must run before requestLocation, which reads the lateinit context and locationManager.
     */
    override fun initialize(context: Context) {
        this.context = context
        this.locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun setLocationListener(listener: (Int, LocationInfo<LocationInfoData>?) -> Unit) {
        this.listener = listener
    }

    /**
     * Reflects only start and stop, not whether any fix has arrived.
     */
    override fun isReady(): Boolean = enabled

    override fun start() {
        enabled = true
        requestLocation()
    }

    override fun stop() {
        enabled = false
    }

    /**
     * Removes any single update that is still pending.
     */
    override fun release() {
        // Guards against release before initialize, when the lateinit manager is unset.
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(locationListener)
        }
        return
    }

    override fun requestLocation() {
        Logger.instance.logDebug(tag, "requestLocation")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the request is skipped silently when neither fine nor coarse
            // permission is granted, so the listener gets no callback at all.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // No location permission granted
                return
            }
            Logger.instance.logDebug(tag, "request location single update")
            locationManager.getProviders(true)
            // The main looper makes onLocationChanged, and thus the listener, run on the main
            // thread.
            locationManager.requestSingleUpdate(activeCriteria, locationListener, Looper.getMainLooper())
        } else {
            // Below API 23 permissions are granted at install, so no runtime check is made.
            locationManager.requestSingleUpdate(activeCriteria, locationListener, Looper.getMainLooper())
        }
    }

    override fun setSuggestionListener(suggestionListener: (suggestion: Suggestion) -> Unit) {
        this.suggestionListener = suggestionListener
    }

    override fun startAssistantLocation(webView: WebView) {
        Logger.instance.logInfo(tag, "startAssistantLocation")
    }

    override fun stopAssistantLocation() {
        Logger.instance.logInfo(tag, "stopAssistantLocation")
    }

    /**
     * Built at construction from AppContext.context, not the context given to initialize, so
     * AppContext must be set before this client is created.
     */
    private val coordinateConverter = CoordinateConverter(AppContext.context).from(CoordinateConverter.CoordType.GPS)

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            Logger.instance.logDebug(tag, "onLocationChanged")
            if (location != null) {
                Logger.instance.logDebug(tag, "accuracy low listener onLocationChanged location:${location}")
                // 每次都设置curCriteria
                activeCriteria = criteria
                listener.invoke(1, LocationInfo<LocationInfoData>().run {
                    val sourceLatLng = LatLng(location.latitude, location.longitude)
                    // The shared converter is pointed at each new point before convert. Only
                    // latitude and longitude are converted; altitude, accuracy and speed are
                    // copied as reported.
                    val convertLatLng = coordinateConverter.coord(sourceLatLng).convert()
                    latitude = convertLatLng.latitude
                    longitude = convertLatLng.longitude
                    altitude = location.altitude
                    accuracy = location.accuracy
                    // A missing satellites extra or null extras gives 0, which places this fix
                    // behind any candidate with satellites in the hybrid client's sort.
                    satelliteNumber = location.extras?.getInt("satellites", 0) ?: 0
                    speed = location.speed
                    this.locationClientName = name
                    this
                })
            } else {
                // A null location sends nothing to the listener, so that request ends without a
                // result.
                Logger.instance.logDebug(tag, "")
            }
        }

        // Status and provider callbacks are only logged and do not change criteria or state.
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            Logger.instance.logDebug(tag, "accuracy low listener onStatusChanged, provider:$provider,status:$status")
        }

        override fun onProviderEnabled(provider: String?) {
            Logger.instance.logDebug(tag, "accuracy low listener onProviderEnabled, provider:$provider enable")
        }

        override fun onProviderDisabled(provider: String?) {
            Logger.instance.logDebug(tag, "accuracy low listener onProviderDisabled, provider:$provider disable")
        }
    }


}

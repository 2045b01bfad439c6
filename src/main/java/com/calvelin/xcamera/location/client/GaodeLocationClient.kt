/*
 * Adapts the AMap location SDK to the app's LocationClient2 interface. initialize builds the SDK
 * client with a one-shot, high-accuracy option set and installs a listener. Each successful fix
 * becomes a LocationInfo and is pushed through an internal Observable; start subscribes to it and
 * forwards each value to the location listener with reason 1. Failures call that listener directly
 * with reason 0 and no location. Every callback with a non-null location is also classified into a
 * Suggestion, which reaches the suggestion listener only when it differs from the previous one.
 */
package com.calvelin.xcamera.location.client

import android.Manifest
import android.content.Context
import android.webkit.WebView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.location.AltitudeService
import com.calvelin.xcamera.location.Suggestion
import com.calvelin.xcamera.util.FileDownloadManager
import com.calvelin.xcamera.util.PermissionHelper
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.json.JSONException
import xhey.com.common.utils.CommonUtils

class GaodeLocationClient : LocationClient2 {
    /**
     * Written into every LocationInfo as locationClientName and into the logged events.
     */
    override val name = "gaode"

    private val tag = "GaodeLocationClient"

    /**
     * Assigned only in initialize, so every other method must be called after it or the lateinit
     * access throws.
     */
    lateinit var realClient: AMapLocationClient

    private var altitudeService: AltitudeService? = null
    private var locationDisposable: Disposable? = null
    /**
     * Set by the create lambda each time locationObservable is subscribed, so it holds the emitter
     * of the latest subscription made by start. It stays null until the first start, and
     * successful fixes that arrive before then are dropped.
     */
    private var locationEmitter: Emitter<LocationInfo<LocationInfoData>>? = null
    /**
     * The last suggestion delivered, used to suppress repeats; start clears it.
     */
    private var lastSuggestion: Suggestion? = null
    private val locationObservable = Observable.create<LocationInfo<LocationInfoData>> { it ->
        locationEmitter = it
    }
    private var started = false

    private var suggestionListener: (suggestion: Suggestion) -> Unit = {}
    private var locationListener: (reason: Int, location: LocationInfo<LocationInfoData>?) -> Unit = { _, _ -> }

    override fun initialize(context: Context) {
        Logger.debug(tag, "init()")

        altitudeService = AltitudeService(context)

        realClient = AMapLocationClient(context)
        // clientOption is already built here because property initializers run at construction;
        // its fields are set first and then applied with setLocationOption.
        clientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        clientOption.isOnceLocation = true
        clientOption.isNeedAddress = false
        clientOption.isMockEnable = false
        clientOption.interval = 5000
        clientOption.isSensorEnable = true
        clientOption.httpTimeOut = 3000
        clientOption.isLocationCacheEnable = false
        realClient.setLocationOption(clientOption)

        realClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                if (location != null) {
                    if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                        Logger.debug(tag, "location success," + location.toStr())
                        // Skipped entirely while no subscription exists yet.
                        locationEmitter?.let {
                            val locationInfoModel = LocationInfo<LocationInfoData>()
                            locationInfoModel.latitude = location.getLatitude()
                            locationInfoModel.longitude = location.getLongitude()
                            // m/s to km/h
                            val speed = location.getSpeed() * 3.6f
                            // Values under 0.1 km/h are flattened to zero: 0.02 m/s gives 0.072
                            // and is reported as 0.
                            locationInfoModel.speed = if (speed < 0.1f) 0f else speed
                            // Altitude is copied for GPS fixes or for any non-zero value;
                            // otherwise it is left unset on the model.
                            if (location.locationType == AMapLocation.LOCATION_TYPE_GPS || location.getAltitude() != 0.0) {
                                locationInfoModel.altitude = location.getAltitude()
                            }
                            locationInfoModel.satelliteNumber = location.getSatellites()
                            locationInfoModel.accuracy = location.getAccuracy()
                            // True only when the SDK reports its coordinate type as exactly
                            // "GCJ02".
                            locationInfoModel.inChina = location.getCoordType() == "GCJ02"
                            // Uses the device clock at conversion time, not a timestamp taken from
                            // the SDK fix.
                            locationInfoModel.createTime = System.currentTimeMillis()
                            locationInfoModel.locationClientName = name

                            it.onNext(locationInfoModel)
                        }
                    } else {
                        Logger.debug(tag, "location failed," + location.toStr())
                        // A failure goes to the listener directly as reason 0 with a null
                        // location, bypassing the Observable.
                        locationListener(0, null)
                    }

                    // Runs for both successful and failed fixes. A new suggestion is forwarded
                    // only if it differs from lastSuggestion, so CHECK_NETWORK twice in a row is
                    // delivered once; in either case the callback returns here.
                    classifySuggestion(location)?.let {
                        if (lastSuggestion != it) {
                            lastSuggestion = it
                            Logger.debug(tag, "suggest $it")
                            suggestionListener(it)
                        }
                        return
                    }
                }
                // Reached when location is null or when classifySuggestion returned null.
                Logger.debug(tag, "onReceiveLocation error")
            }
        })
    }

    override fun setSuggestionListener(suggestionListener: (suggestion: Suggestion) -> Unit) {
        this.suggestionListener = suggestionListener
    }

    override fun setLocationListener(listener: (reason: Int, location: LocationInfo<LocationInfoData>?) -> Unit) {
        this.locationListener = listener
    }

    override fun start() {
        Logger.debug(tag, "start")
        started = true
        // Clearing lastSuggestion lets the first suggestion after a restart be delivered even if
        // it equals the one seen before stop.
        lastSuggestion = null
        realClient.startLocation()

        // Disposing first keeps a single subscription. Subscribing reruns the create lambda, which
        // replaces locationEmitter with the new emitter.
        locationDisposable?.dispose()
        locationDisposable = locationObservable.subscribe({
            locationListener(1, it)
        }, {
            Logger.logDebug(tag, "request location error", it)
        })
    }

    override fun startAssistantLocation(webView: WebView) {
        realClient.startAssistantLocation(webView)
    }

    override fun stopAssistantLocation() {
        realClient.stopAssistantLocation()
    }

    override fun stop() {
        Logger.debug(tag, "stop")
        started = false
        realClient.stopLocation()

        // After disposal the emitter no longer passes values on, so successful fixes stop reaching
        // locationListener until start subscribes again. locationEmitter itself is not cleared.
        locationDisposable?.dispose()
    }

    override fun release() {
        Logger.debug(tag, "destroy")
        // Only the SDK client is torn down; locationDisposable and started are left as they are.
        realClient.onDestroy()
    }

    override fun requestLocation() {
        Logger.debug(tag, "request location")
        // Only restarts the SDK request; it neither sets started nor subscribes, so successes are
        // delivered only while start's subscription is live.
        realClient.startLocation()
    }

    /**
     * Requires both this client's own started flag and the SDK's isStarted.
     */
    override fun isReady() = started && realClient.isStarted

    private val clientOption = AMapLocationClientOption()

    /**
     * Counts mock_location_monitor events so that at most three are logged per client instance.
     */
    private var mockWarningCount = 0

    /**
     * Maps a location's quality report to a Suggestion in priority order: a zero location type
     * first, then the listed gpsStatus values, then Wi-Fi being unavailable. A null result means
     * there is no advice.
     */
    private fun classifySuggestion(location: AMapLocation): Suggestion? {
        val gpsStatus = location.locationQualityReport.gpsStatus
        val installedHighDangerMockApp = location.locationQualityReport.isInstalledHighDangerMockApp
        Logger.debug(tag, "locationQuality:{" +
                "gpsStatus:" + gpsStatus +
                ",wifiAble:" + location.locationQualityReport.isWifiAble +
                ",isInstalledHighDangerMockApp:" + installedHighDangerMockApp +
                "}")

        if (installedHighDangerMockApp && mockWarningCount < 3) {
            Logger.logEvent("mock_location_monitor", JsonHelper.JsonBuilder().put("locationClient", name).json)
            mockWarningCount++
        }

        // location type 0 means no location could be determined
        return if (location.locationType == 0) {
            ServiceLocator.getInstance(LogService::class.java).logEvent("get_gd_loc_type", JsonHelper.JsonBuilder().put("returnValue", location.errorCode)
                .put("gpsStatus", gpsStatus).put("wifiAble", location.locationQualityReport.isWifiAble).json)
            // The first matching case wins. Location services being off beats missing permissions,
            // and a network problem is assumed only when both checks pass.
            when {
                !CommonUtils.LocationUtil.isLocationServiceEnabled(AppContext.context) -> {
                    Suggestion.OPEN_LOCATION_SERVICE
                }

                // Permission counts as missing only when neither fine nor coarse location is
                // granted.
                !PermissionHelper.isPermissionGranted(AppContext.context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !PermissionHelper.isPermissionGranted(AppContext.context, Manifest.permission.ACCESS_COARSE_LOCATION) -> {
                    Suggestion.REQUEST_PERMISSION
                }

                else -> {
                    try {
                        val gpsProvider = CommonUtils.LocationUtil.isGpsProviderEnabled(AppContext.context)
                        val networkProvider = CommonUtils.LocationUtil.isNetworkProviderEnabled(AppContext.context)
                        Logger.debug(tag, "gpsProvider:$gpsProvider networkProvider:$networkProvider")
                        val networkCheckJson = JsonHelper.JsonBuilder()
                        networkCheckJson.put("gpsProviderEnable", gpsProvider)
                            .put("networkProviderEnable", networkProvider)
                            .put("locationClient", name)
                        // The reachability request to a fixed external address is only logged. Its
                        // callbacks fill networkCheckJson after this method has already returned
                        // CHECK_NETWORK, so the outcome never changes the suggestion.
                        FileDownloadManager.getInstance().requestWithCallback("https://www.baidu.com/", object : FileDownloadManager.DownloadListener {
                            override fun onSuccess() {
                                try {
                                    networkCheckJson.put("connectBaidu", true)
                                    ServiceLocator.getInstance(LogService::class.java).logEvent("location_suggestion_check_network", networkCheckJson.json)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onFailure() {
                                try {
                                    networkCheckJson.put("connectBaidu", false)
                                    ServiceLocator.getInstance(LogService::class.java).logEvent("location_suggestion_check_network", networkCheckJson.json)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    } catch (e: Exception) {
                        // Any exception while building or sending the check is logged, and the
                        // method still returns CHECK_NETWORK.
                        Logger.logError(tag, e)
                    }
                    Suggestion.CHECK_NETWORK
                }
            }
        } else if (gpsStatus == 2
            || gpsStatus == 3
            || gpsStatus == 1
        ) {
            // Any of these three gpsStatus codes yields the GPS advice, even when Wi-Fi is also
            // unavailable.
            Suggestion.OPEN_GPS_IMPROVE_ACCURACY
        } else if (!location.locationQualityReport.isWifiAble) {
            Suggestion.OPEN_WIFI_IMPROVE_ACCURACY
        } else {
            // No suggestion results when the location type is non-zero, gpsStatus is none of the
            // listed codes and Wi-Fi is usable.
            null
        }
    }
}

/*
 * Adapts the Baidu location SDK to LocationClient2. initialize must run first: it builds the SDK
 * client with high-accuracy single-fix options and registers one listener, and every later call
 * does nothing while the client is null. start or requestLocation triggers a fix. The listener
 * turns each BDLocation into a LocationInfo and reports code 1 with the result, or code 0 with
 * null. SDK diagnostic codes become Suggestion values for the suggestion listener. Some
 * suggestions first send a network probe whose outcome is only logged.
 */
package com.calvelin.xcamera.location.client

import android.content.Context
import android.webkit.WebView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper.JsonBuilder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.location.Suggestion
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileDownloadManager
import com.calvelin.xcamera.util.PermissionHelper
import org.json.JSONException
import xhey.com.common.utils.CommonUtils
import com.calvelin.android.framework.log.JsonHelper

class BaiduLocationClient : LocationClient2 {

    /**
     * Stamped into every successful result as locationClientName and into the logged mock and
     * network events.
     */
    override val name: String = "baidu"

    private val tag = "BaiduLocationClient"
    /**
     * Null until initialize; every method goes through ?., so a call made before initialize is
     * silently ignored.
     */
    private var client: LocationClient? = null

    /**
     * Both listeners start as no-ops, so results or suggestions that arrive before the setters are
     * called are dropped.
     */
    private var suggestionListener: ((Suggestion) -> Unit) = {}
    private var resultListener: ((code: Int, result: LocationInfo<LocationInfoData>?) -> Unit) = { _, _ -> }

    override fun initialize(context: Context) {
        Logger.instance.logDebug(tag, "init()")
        client = LocationClient(context)
        client?.also { client ->
            client.locOption = createOptions()
            client.registerLocationListener(baiduListener)
        }
    }

    override fun setLocationListener(listener: (Int, LocationInfo<LocationInfoData>?) -> Unit) {
        this.resultListener = listener
    }

    override fun setSuggestionListener(suggestionListener: (Suggestion) -> Unit) {
        this.suggestionListener = suggestionListener
    }

    /**
     * Binds the SDK to the WebView and then starts the client. stopAssistantLocation only unbinds
     * it and leaves the client running.
     */
    override fun startAssistantLocation(webView: WebView) {
        client?.enableAssistantLocation(webView)
        client?.start()
    }

    override fun stopAssistantLocation() {
        client?.disableAssistantLocation()
    }

    /**
     * False both before initialize and while the SDK client is not started.
     */
    override fun isReady(): Boolean {
        return client?.isStarted ?: false
    }

    override fun start() {
        Logger.instance.logDebug(tag, "start()")
        client?.start()
    }

    override fun stop() {
        Logger.instance.logDebug(tag, "stop()")
        client?.stop()
    }

    override fun requestLocation() {
        Logger.instance.logDebug(tag, "requestLocation()")
        client?.requestLocation()
    }

    override fun release() {
    }

    private fun createOptions(): LocationClientOption {
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy//设置定位模式，高精度、低功耗、仅设备
        option.setCoorType("gcj02")//设置返回的定位结果坐标系
        option.setIsNeedAddress(true)//设置是否需要地址信息
        option.isNeedLocationDescribe = true//设置是否需要地址描述
        option.setNeedDeviceDirect(false)//设置是否需要设备方向结果
        option.isLocationNotify = false//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true)//定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程
        option.isNeedLocationDescribe = true//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.isNeedLocationPoiList = false//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.SetIgnoreCacheException(true)//设置是否收集CRASH信息
        option.isOpenGps = true//设置是否开启Gps定位
        option.isNeedAltitude = true
        // A scan span of 0 requests one fix per start or requestLocation call instead of periodic
        // updates.
        option.setScanSpan(0)
        return option
    }


    /**
     * Created when the object is constructed and registered in initialize; its callbacks feed
     * resultListener and suggestionListener.
     */
    private val baiduListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location != null) {
                Logger.instance.logDebug(tag, "onReceiveLocation $location accuracy:${location.radius} mockProbability:${location.mockGpsProbability}")
                // A fix with any mock probability is still processed below. Only the monitor event
                // is limited, to three per instance, because mockCount goes 0, 1, 2 and is never
                // reset.
                if (location.mockGpsProbability > 0) {
                    if (mockCount < 3) {
                        Logger.instance.logEvent("mock_location_monitor", JsonBuilder().put("locationClient", name).json)
                        mockCount++
                    }
                    Logger.instance.logDebug(tag, "mock location probability is ${location.mockGpsProbability},realLocation is ${location.reallLocation}")
                }

                // Success needs a GPS, network or offline location type and in-range coordinates.
                // Any other type, or a valid type at latitude 95, reports code 0 with a null
                // result.
                if ((location.locType == BDLocation.TypeGpsLocation || location.locType == BDLocation.TypeNetWorkLocation || location.locType == BDLocation.TypeOffLineLocation) && isValidCoordinate(location.latitude, location.longitude)) {
                    Logger.instance.logDebug(tag, "onReceiveLocation success")
                    val result = LocationInfo<LocationInfoData>()
                    result.latitude = location.latitude
                    result.longitude = location.longitude
                    result.speed = location.speed
                    result.altitude = location.altitude
                    result.accuracy = location.radius
                    // Reported as 0 when the SDK has no satellite count.
                    result.satelliteNumber = if (location.hasSateNumber()) location.satelliteNumber else 0
                    // True only when locationWhere equals 1; every other value gives false.
                    result.inChina = location.locationWhere == 1
                    // Time of receipt on the device, not a time reported by the SDK.
                    result.createTime = System.currentTimeMillis()
                    result.locationClientName = name
                    resultListener(1, result)
                } else {
                    Logger.instance.logDebug(tag, "onReceiveLocation failed")
                    resultListener(0, null)
                }
            } else {
                // A null location reaches neither listener, so a caller waiting on resultListener
                // gets no callback for this attempt.
                Logger.instance.logDebug(tag, "onReceiveLocation error")
            }
            // Provider and service states are logged after every callback, including failed and
            // null ones.
            val gpsProvider = CommonUtils.LocationUtil.isGpsProviderEnabled(AppContext.context)
            val networkProvider = CommonUtils.LocationUtil.isNetworkProviderEnabled(AppContext.context)
            val locationService = CommonUtils.LocationUtil.isLocationServiceEnabled(AppContext.context)
            Logger.instance.logDebug(tag, "gpsProvider:$gpsProvider networkProvider:$networkProvider locationService:$locationService")
        }

        override fun onLocDiagnosticMessage(locType: Int, diagnosticType: Int, diagnosticMessage: String?) {
            // Mapping may send an asynchronous network request before the suggestion is returned.
            val suggest = toSuggestion(diagnosticType)
            Logger.instance.logDebug(tag, "locType:$locType diagnosticType:$diagnosticType diagnosticMessage:$diagnosticMessage")
            // Reports the diagnostic type together with the location type for every diagnostic
            // message, whatever suggestion it maps to.
            EventReporter.reportReturnValue(diagnosticType, locType)
            Logger.instance.logDebug(tag, "suggest $suggest")
            suggestionListener(suggest)
        }
    }

    /**
     * Counts mock-location monitor events already logged by this instance; read and incremented
     * only in onReceiveLocation.
     */
    private var mockCount = 0

    /**
     * Codes 1, 2, 5, 8 and 9 map directly. Any other code is checked in order: location service
     * off, then fine or coarse permission granted, then neither. For example, code 3 with the
     * service on and only coarse permission gives CHECK_NETWORK.
     */
    private fun toSuggestion(diag: Int): Suggestion {
        return when (diag) {
            1 -> Suggestion.OPEN_GPS_IMPROVE_ACCURACY
            2 -> Suggestion.OPEN_WIFI_IMPROVE_ACCURACY
            5, 8, 9 -> Suggestion.SWITCH_LOCATION_CLIENT
            else -> {
                if (!CommonUtils.LocationUtil.isLocationServiceEnabled(AppContext.context)) {
                    Suggestion.OPEN_LOCATION_SERVICE
                } else if (PermissionHelper.isPermissionGranted(AppContext.context,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) || PermissionHelper.isPermissionGranted(AppContext.context,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // The try keeps an exception during the probe setup from escaping, so
                    // CHECK_NETWORK is still returned.
                    try {
                        val gpsProvider = CommonUtils.LocationUtil.isGpsProviderEnabled(AppContext.context)
                        val networkProvider = CommonUtils.LocationUtil.isNetworkProviderEnabled(AppContext.context)
                        Logger.instance.logDebug(tag, "gpsProvider:$gpsProvider networkProvider:$networkProvider")
                        // One builder is shared by both callbacks; whichever callback runs adds
                        // connectBaidu before the event is logged.
                        val jsonBuilder = JsonBuilder()
                        jsonBuilder.put("gpsProviderEnable", gpsProvider).put("networkProviderEnable", networkProvider).put("locationClient", name)
                        // Report provider states together with whether baidu.com can be reached
                        FileDownloadManager.getInstance().requestWithCallback("https://www.baidu.com/", object : FileDownloadManager.DownloadListener {
                            override fun onSuccess() {
                                try {
                                    jsonBuilder.put("connectBaidu", true)
                                    ServiceLocator.getInstance(LogService::class.java).logEvent("location_suggestion_check_network", jsonBuilder.json)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onFailure() {
                                try {
                                    jsonBuilder.put("connectBaidu", false)
                                    ServiceLocator.getInstance(LogService::class.java).logEvent("location_suggestion_check_network", jsonBuilder.json)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    } catch (e: Exception) {
                        Logger.instance.infoError(tag, e)
                    }
                    // Returned at once, before the probe completes; the probe outcome goes only to
                    // the log and never changes the suggestion.
                    Suggestion.CHECK_NETWORK
                } else {
                    // Reached only when location service is on and neither fine nor coarse
                    // permission is granted.
                    Suggestion.REQUEST_PERMISSION
                }
            }
        }
    }

    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one, so only that
     * exact value is rejected beyond the range checks. For example, (0.0, 0.0) passes and latitude
     * -90.5 fails.
     */
    private fun isValidCoordinate(lat: Double, lng: Double): Boolean {
        return lat != Double.MIN_VALUE
                && lng != Double.MIN_VALUE
                && lat >= -90
                && lat <= 90
                && lng >= -180
                && lng <= 180
    }
}

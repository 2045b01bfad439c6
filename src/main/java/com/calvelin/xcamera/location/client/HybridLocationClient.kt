/*
 * Runs three location clients side by side and merges their results into one fix for the caller.
 * Each inner listener pushes a real fix, or the shared emptyLocation placeholder for a non-1 type,
 * into its own RxJava stream. withLatestFrom fires whenever the stream fed by baiduClient emits,
 * and pickLocation chooses among the latest values by satellite count and overlapping accuracy
 * circles. start, stop and requestLocation go to all three clients. initialize must run before
 * results flow, and release disposes the combined subscription.
 */
package com.calvelin.xcamera.location.client

import android.content.Context
import android.location.Location
import android.webkit.WebView
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.location.Suggestion
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3

class HybridLocationClient : LocationClient2 {
    private val tag: String = "HybridLocationClient"
    /**
     * Each emitter is assigned only when its Observable is subscribed in initialize; until then it
     * is null and the safe calls below drop results.
     */
    private var gaodeDataEmitter: Emitter<LocationInfo<LocationInfoData>>? = null
    private var baiduDataEmitter: Emitter<LocationInfo<LocationInfoData>>? = null
    private var verifyDataEmitter: Emitter<LocationInfo<LocationInfoData>>? = null
    private var disposable: Disposable? = null

    private var suggestionListener: (suggestion: Suggestion) -> Unit = {}
    private var locationListener: (type: Int, locationInfo: LocationInfo<LocationInfoData>?) -> Unit = { _, _ -> }

    override val name = "hybrid"

    private var gaodeClient = BaiduLocationClient()
    private var baiduClient = GaodeLocationClient()
    private var nativeClient = NativeLocationClient()

    /**
     * Shared placeholder for a failed result; pickLocation and the subscriber recognize it by
     * comparing against this one instance.
     */
    private val emptyLocation = LocationInfo<LocationInfoData>()

    private val gaodeObservable = Observable.create<LocationInfo<LocationInfoData>> {
        gaodeDataEmitter = it
    }

    private val baiduObservable = Observable.create<LocationInfo<LocationInfoData>> {
        baiduDataEmitter = it
    }

    private val verifyObservable = Observable.create<LocationInfo<LocationInfoData>> {
        verifyDataEmitter = it
    }


    override fun initialize(context: Context) {
        gaodeClient.initialize(context)
        baiduClient.initialize(context)
        nativeClient.initialize(context)

        // Results from baiduClient feed gaodeObservable, which drives the combine; a type-1
        // callback with null info emits nothing.
        baiduClient.setLocationListener { type, locationInfo ->
            if (type == 1) {
                if (locationInfo != null) {
                    gaodeDataEmitter?.onNext(locationInfo)
                }
            } else {
                gaodeDataEmitter?.onNext(emptyLocation)
            }
        }

        gaodeClient.setLocationListener { type, locationInfo ->
            if (type == 1) {
                if (locationInfo != null) {
                    baiduDataEmitter?.onNext(locationInfo)
                }
            } else {
                baiduDataEmitter?.onNext(emptyLocation)
            }
        }

        nativeClient.setLocationListener { type, locationInfo ->
            if (type == 1) {
                if (locationInfo != null) {
                    verifyDataEmitter?.onNext(locationInfo)
                }
            } else {
                verifyDataEmitter?.onNext(emptyLocation)
            }
        }

        // Only suggestions from gaodeClient are forwarded, and the field is read at call time, so
        // setSuggestionListener may come after initialize.
        gaodeClient.setSuggestionListener { suggestionListener.invoke(it) }

        // withLatestFrom emits only after baiduObservable and verifyObservable have each produced
        // a value; earlier emissions of the driving stream are dropped, and a failure counts as a
        // value because it arrives as emptyLocation.
        disposable = gaodeObservable.withLatestFrom(baiduObservable, verifyObservable, Function3 { gaodeLocation, baiduLocation, verifyLocation ->
            pickLocation(gaodeLocation, baiduLocation, verifyLocation)
        }).subscribe {
            // The type is 0 when the chosen result equals emptyLocation. The prefix is written
            // into the chosen object itself, or into a fresh empty object when the shared
            // placeholder is chosen, e.g. "hybrid-native".
            locationListener.invoke(if (it != emptyLocation) {
                1
            } else {
                0
            }, if (it !== emptyLocation) it.apply {
                locationClientName = "$name-${locationClientName}"
            } else LocationInfo<LocationInfoData>().apply {
                locationClientName = "$name-${it.locationClientName}"
            })
        }

    }

    /**
     * Candidates are ranked by satellite count, ties keeping the A, B, C order. Example: counts
     * A=0, B=0, C=8 sort to C, A, B; if C overlaps neither, but A and B are 10 m apart with
     * accuracies 15 and 15, the result is A.
     */
    private fun pickLocation(
        locationA: LocationInfo<LocationInfoData>,
        locationB: LocationInfo<LocationInfoData>,
        locationC: LocationInfo<LocationInfoData>
    ): LocationInfo<LocationInfoData> {
        val list = arrayOf(locationA, locationB, locationC)
        // Most satellites first
        list.sortWith { o1, o2 -> o2.satelliteNumber.compareTo(o1.satelliteNumber) }
        val satelliteFocusedLocation = list[0]
        val secondMostReliableLocation = list[1]
        val thirdMostReliableLocation = list[2]

        // If any candidate is the placeholder, overlap is not checked: the best-ranked real fix
        // wins, or the placeholder when all three failed.
        if (satelliteFocusedLocation == emptyLocation || secondMostReliableLocation == emptyLocation || thirdMostReliableLocation == emptyLocation) {
            return list.firstOrNull { location -> location != emptyLocation } ?: satelliteFocusedLocation
        }

        if (areOverlapping(satelliteFocusedLocation, secondMostReliableLocation) || areOverlapping(satelliteFocusedLocation, thirdMostReliableLocation)) {
            return satelliteFocusedLocation
        }

        if (areOverlapping(secondMostReliableLocation, thirdMostReliableLocation)) {
            // they have intersections,so we believe them
            return secondMostReliableLocation
        }

        return satelliteFocusedLocation
    }

    /**
     * Two fixes agree when their distance is below the sum of their accuracy radii: 30 m apart
     * with accuracies 20 and 15 gives 30 < 35, so true. Objects that are equal count as not
     * overlapping.
     */
    private fun areOverlapping(
        location1: LocationInfo<LocationInfoData>,
        location2: LocationInfo<LocationInfoData>
    ): Boolean {
        if (location1 == location2) {
            return false
        }

        val distance = distanceMeters(location1.latitude, location1.longitude, location2.latitude, location2.longitude)

        return distance < (location1.accuracy + location2.accuracy)
    }

    private fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        // distanceBetween writes the distance in meters to index 0 and, since the array has room,
        // the bearings to indexes 1 and 2, which are ignored.
        val result = FloatArray(3)
        Location.distanceBetween(lat1, lon1, lat2, lon2, result)
        return result[0]
    }

    override fun setLocationListener(listener: (type: Int, locationInfo: LocationInfo<LocationInfoData>?) -> Unit) {
        locationListener = listener
    }

    /**
     * True only when all three inner clients report ready.
     */
    override fun isReady(): Boolean = gaodeClient.isReady() && baiduClient.isReady() && nativeClient.isReady()

    override fun start() {
        gaodeClient.start()
        baiduClient.start()
        nativeClient.start()
    }

    override fun stop() {
        gaodeClient.stop()
        baiduClient.stop()
        nativeClient.stop()
    }

    override fun release() {
        // Disposing first stops combined results from reaching locationListener while the inner
        // clients shut down.
        disposable?.dispose()
        gaodeClient.release()
        baiduClient.release()
        nativeClient.release()
    }

    override fun requestLocation() {
        gaodeClient.requestLocation()
        baiduClient.requestLocation()
        nativeClient.requestLocation()
    }

    override fun setSuggestionListener(suggestionListener: (suggestion: Suggestion) -> Unit) {
        this.suggestionListener = suggestionListener
    }

    /**
     * Only logs; the WebView is not passed to any inner client.
     */
    override fun startAssistantLocation(webView: WebView) {
        Logger.instance.logFatal(tag, "startAssistantLocation")
    }

    override fun stopAssistantLocation() {
        Logger.instance.logFatal(tag, "stopAssistantLocation")
    }
}

/*
 * Ties weather fetching to one FragmentActivity's lifecycle. attach stores the activity and
 * registers an observer. On create, the observer builds the network service and subscribes to
 * location updates, and each update with status 0 triggers a weather request. The shared
 * allowRequest flag decides whether location updates should lead to a request. Resume sets it and
 * pause clears it. A successful response or a failure also clears it, while destroy ends the
 * location subscription and unregisters the observer.
 */
package com.calvelin.xcamera.weather

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.location.LocationService
import com.calvelin.xcamera.location.RefreshStrategy
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.util.EventReporter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import xhey.com.network.interceptor.RetryInterceptor
import xhey.com.network.model.BaseResponse

class WeatherServiceImpl : WeatherService {

    companion object {
        private const val TAG = "WeatherService"
    }

    /**
     * Created in onCreate; while it is null, requestWeather does nothing because of the safe
     * calls.
     */
    private var netService: NetWorkServiceKt? = null

    private var weatherLiveData: MutableLiveData<WeatherInfo>? = null

    private lateinit var activity: FragmentActivity

    private var disposable: Disposable? = null

    /**
     * Set only on a successful weather response, to the location that request used; getLocation
     * returns it.
     */
    private var location: LocationInfo<LocationInfoData>? = null

    // weather requests are only allowed while the activity is resumed and no result has arrived yet
    private var allowRequest = true

    /**
     * Registered in attach; addObserver replays past lifecycle events, so onCreate still runs when
     * the activity is already created.
     */
    private val lifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            Logger.logInfo(TAG, "LifecycleObserver onCreate() called")
            netService = NetWorkServiceImplKt()
            allowRequest = true
            disposable = ServiceLocator.getInstance(LocationService::class.java)
                .observeLocation(object : RefreshStrategy {
                    // Answers with the current allowRequest, so this check follows pause, resume
                    // and the outcome of the last request.
                    override fun shouldUpdate(
                        oldLocation: LocationInfo<LocationInfoData>,
                        newLocation: LocationInfo<LocationInfoData>,
                    ): Boolean = allowRequest

                    // Always false, whatever the type.
                    override fun shouldUpdateWithType(
                        oldLocation: LocationInfo<LocationInfoData>,
                        newLocation: LocationInfo<LocationInfoData>,
                        type: Int,
                    ): Boolean = false
                })
                .subscribe(Consumer { locationInfo ->
                    if (locationInfo.status == 0) {
                        Logger.logInfo(TAG, "request weather ")
                        // Only locations with status 0 get here; other statuses are dropped
                        // without a request.
                        requestWeather(locationInfo)
                    }
                })
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            Logger.logInfo(TAG, "LifecycleObserver onResume() called")
            // Set again on every resume, so a location update after returning can fetch fresh
            // weather even if an earlier fetch already finished.
            allowRequest = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPaused() {
            Logger.logInfo(TAG, "LifecycleObserver onPaused() called")
            allowRequest = false
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            Logger.logInfo(TAG, "LifecycleObserver onDestroy() called")
            // Ends the location subscription made in onCreate.
            disposable?.dispose()
            // Uses the activity stored by attach, which is set before the observer is added.
            activity.lifecycle.removeObserver(this)
        }
    }

    override fun attach(context: FragmentActivity) {
        activity = context
        context.lifecycle.addObserver(lifecycleObserver)
    }

    private fun requestWeather(location: LocationInfo<LocationInfoData>) {
        // Coordinates are passed straight from the location that triggered the request.
        netService?.requestWeatherInfo(location.latitude, location.longitude)
            ?.subscribe(Consumer<BaseResponse<WeatherInfo>> { baseResponse ->
                if (baseResponse.data == null || baseResponse.data.weather == null) {
                } else {

                    // Reached only when both data and data.weather are non-null.
                    Logger.logInfo(TAG, "request weather success")
                    baseResponse.data.run {

                        // Stores the watermark weather text derived from this response.
                        PrefsStore.setProjectWeather(WatermarkContentUtils.getWeatherText(this))

                        weatherLiveData?.value = this
                        // Cleared so later location updates make no new request until the next
                        // resume.
                        allowRequest = false
                        // Qualified this targets the field rather than the parameter of the same
                        // name.
                        this@WeatherServiceImpl.location = location
                        // Publishes the result under "key_weather_refresh", scoped to the process
                        // lifecycle owner rather than the activity.
                        DataStores.put("key_weather_refresh", ProcessLifecycleOwner.get(), WeatherInfo::class.java, this)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    // Reports the endpoint name, the error message and the current base URL.
                    EventReporter.reportConnectServerError(
                        "/GetCurrentWeather",
                        throwable.message,
                        RetryInterceptor.currentBaseUrl
                    )
                    // A failure also clears the flag, so no retry happens until the activity
                    // resumes again.
                    allowRequest = false
                    Logger.logFatal(TAG, "request weather failed")
                }
            })
    }

    /**
     * Null until the first successful weather response.
     */
    override fun getLocation(): LocationInfo<LocationInfoData>? {
        return location
    }
}

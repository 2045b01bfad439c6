/*
 * Ties a location client to a lifecycle it observes: the client starts on ON_RESUME and stops on
 * ON_STOP. Instances are created only through the companion ParamFactory, which is given a
 * Context.
 */
package com.calvelin.xcamera.util

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.calvelin.xcamera.TodayApplication

class LocationUtilKt private constructor(context: Context): LifecycleObserver {

    private val tag = LocationUtilKt::class.java.simpleName
    private var clientOption =  LocationClientOption()
    private var client = LocationClient(TodayApplication.appContext)


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startLocation() {
        // The options are reapplied on every resume, before the client starts.
        client.locOption = clientOption
        client.start()
        client.getLastKnownLocation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopLocation() {
        client.stop()
    }

    companion object :  ParamFactory<LocationUtilKt , Context>(::LocationUtilKt)

}

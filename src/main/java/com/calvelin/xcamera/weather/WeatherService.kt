/*
 * Declares a service that binds weather work to an activity and exposes the location behind the
 * last weather result.
 */
package com.calvelin.xcamera.weather

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceModule
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData

interface WeatherService : ServiceModule {

    fun getLocation(): LocationInfo<LocationInfoData>?

    fun attach(context: FragmentActivity)
}

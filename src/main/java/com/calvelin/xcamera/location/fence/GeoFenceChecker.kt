package com.calvelin.xcamera.location.fence

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.amap.api.maps.model.LatLng
import com.calvelin.android.framework.ServiceModule
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceData

/**
 * Watches the team's geo-fences and tells which one the device is in.
 */
interface GeoFenceChecker : ServiceModule {
    fun getLastLocation(): LatLng?

    fun isInFence(): Boolean

    fun setGeoFences(fenceList: List<GeoFenceData>, resetState: Boolean)

    fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<GeoFenceData>)

    fun containsGeoId(geoId: String): Boolean

    fun clear()

    fun pause()

    fun resume()
}

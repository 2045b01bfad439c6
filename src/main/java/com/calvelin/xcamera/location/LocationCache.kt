/*
 * Groups the current and previous location fixes, both mutable and nullable, with the emitter they
 * are pushed to and the RefreshStrategy used to judge new fixes.
 */
package com.calvelin.xcamera.location

import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import io.reactivex.ObservableEmitter

class LocationCache(var currentLocation: LocationInfo<LocationInfoData>?, var lastLocation: LocationInfo<LocationInfoData>?, val emitter: ObservableEmitter<LocationInfo<LocationInfoData>>, val refreshStrategy: RefreshStrategy)

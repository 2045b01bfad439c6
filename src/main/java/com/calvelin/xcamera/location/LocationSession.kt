/*
 * Bundles what one location request carries: a replaceable, nullable result callback, the Rx
 * emitter that receives its LocationEvent values, and its refresh strategy.
 */
package com.calvelin.xcamera.location

import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import io.reactivex.ObservableEmitter

class LocationSession(
        var callback: LocationInfo<LocationInfoData>?,
        val emitter: ObservableEmitter<LocationEvent>,
        val refreshStrategy: RefreshStrategy
)

/*
 * Describes one roadmap text entry: route type, address, timings, predicted drive and walk values,
 * and coordinates.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import com.amap.api.maps.model.LatLng
import com.google.gson.annotations.Expose

/**
 * All times and durations stay unparsed strings; coordMatch nests a separate Position with its own
 * LatLng.
 */
data class Texts(val routeType: Int, val addr: String, val consumptionOfTime: String, val lat: String, val lng: String, val coordMatch: Position, val locationType: String, val predictDrive: String, val predictWalk: String, val startTime: String, val lostTimeDuration: String, val stayTimeDuration: String, val distanceTimeConsuming: String) {
    @Expose(deserialize=false,serialize=false)
    var gaoDeLatLng = LatLng(0.0, 0.0)
}

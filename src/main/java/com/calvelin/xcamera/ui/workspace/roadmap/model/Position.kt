/*
 * Pairs string coordinates with a map LatLng that stays at 0,0 until code assigns it.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import com.amap.api.maps.model.LatLng
import com.google.gson.annotations.Expose

data class Position(val lat: String, val lng: String) {
    @Expose(deserialize=false,serialize=false)
    var gaoDeLatLng = LatLng(0.0, 0.0)
}

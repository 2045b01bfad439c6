/*
 * Holds one located point as string coordinates plus a locate time, with a separate map LatLng
 * filled in locally.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import com.amap.api.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson accepts gcj02Lat and gcj02Lng in place of lat and lng when reading, and writes lat and lng.
 */
data class Point(@SerializedName(alternate = ["gcj02Lat"], value = "lat") val lat: String,@SerializedName(alternate = ["gcj02Lng"],value = "lng") val lng: String, @SerializedName("locatetime") val locateTime: Long) {
    @Expose(deserialize=false,serialize=false)
    var gaoDeLatLng = LatLng(0.0, 0.0)
}

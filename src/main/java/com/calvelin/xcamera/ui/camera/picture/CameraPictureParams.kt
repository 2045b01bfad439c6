package com.calvelin.xcamera.ui.camera.picture

import com.calvelin.xcamera.data.model.bean.WeatherInfo

/**
 * What a photo is stamped with at the moment it is taken: its time, place, weather, altitude,
 * the compass direction and the zoom.
 */
interface CameraPictureParams {
    val time: Long
    val weatherInfo: WeatherInfo?
    val altitude: String
    val azimuth: Float
    val scale: Float

    /** Latitude and longitude as text, or null when there is no fix. */
    fun getTags(): Array<String>?
}

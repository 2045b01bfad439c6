package com.calvelin.xcamera.ui.camera.picture

import com.calvelin.xcamera.data.model.bean.WeatherInfo

/**
 * What a photo was taken with, as its EXIF comment and watermark record it: the shot's time, the
 * weather, altitude, speed (-1 while unknown) and azimuth at the time, and the place's tags.
 */
interface CameraPictureParams {
    val baseTime: Long
    val weatherInfo: WeatherInfo?
    val altitude: String
    val speed: Float
    val azimuth: Float

    fun getTags(): Array<String>?
}

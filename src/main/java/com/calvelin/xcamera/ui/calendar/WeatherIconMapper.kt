package com.calvelin.xcamera.ui.calendar

import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.WeatherInfo

/**
 * The calendar's icon for a day's weather, by the weather text: snow, rain, cloud or sun; null for
 * any other weather.
 */
object WeatherIconMapper {
    fun iconResOf(weather: WeatherInfo): Int? {
        val text = weather.weather ?: return null
        return when {
            text.contains("雪") -> R.drawable.weather_snow
            text.contains("雨") -> R.drawable.weather_rain
            text.contains("云") || text.contains("阴") -> R.drawable.weather_cloudy
            text.contains("晴") -> R.drawable.weather_sunny
            else -> null
        }
    }
}

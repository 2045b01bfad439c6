/*
 * One forecast day whose integer weather code maps to Chinese text, with the month taken from its
 * date string.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.common.utils.CommonUtils.DateUtils2

class FutureWeather(
    val index: Int,
    val date: String,
    val weather: Int
) {
    fun getWeatherDesc(): String {
        // Unmapped codes, such as 4 or 6, give an empty string.
        return when (weather) {
            1 -> "晴"
            2 -> "多云"
            3 -> "阴"
            5 -> "小雨"
            7 -> "小雪"
            else -> ""
        }
    }

    fun getMonth() = DateUtils2.getMonth(DateUtils2.parseDate(date))
}

/*
 * Builds the weather line of a camera watermark in several layouts, each keyed by an integer text
 * style, from one of two stored WeatherInfo values. Callers store weather through the two setters.
 * Every text request then calls buildStyleItems, which reads the weather picked by the application
 * model's edit mode and rebuilds all segment strings, and findTextByStyle picks one. Segments are
 * joined with two spaces, and a missing field becomes its label followed by the no-data string.
 * The three getters differ in how they blank a text whose segments all lack data and in whether
 * spaceOutText trims a trailing missing segment.
 */
package com.calvelin.xcamera.watermark.helper

import android.text.TextUtils
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.util.CommonUtil

object WeatherTextFormatter {
    /**
     * Weather read while the application model is in edit mode; secondaryWeather is read
     * otherwise. Both start null, which yields the all-missing texts.
     */
    private var primaryWeather: WeatherInfo? = null
    private var secondaryWeather: WeatherInfo? = null

    fun setPrimaryWeather(weatherInfo: WeatherInfo?) {
        primaryWeather = weatherInfo
    }

    fun setSecondaryWeather(weatherInfo: WeatherInfo?) {
        secondaryWeather = weatherInfo
    }

    /**
     * Blanks a style whose segments all lack data; any other text goes through spaceOutText.
     */
    fun getFormattedText(textStyle: Int): String {
        val hiddenContentText = AppConfig.hiddenContentText
        var spaceBuilder = ""
        val dataWeather = findTextByStyle(textStyle)
        val noWeatherMsg = TodayApplication.appContext.getString(R.string.no_data)
        val count = CommonUtil.countOccurrences(dataWeather, noWeatherMsg)
        // Each threshold equals the number of segments buildStyleItems puts into that style, so
        // these branches cover the case where all of them show no data. A style not in the list,
        // such as 3, falls through to spaceOutText and comes back as the bare no-data string.
        if (textStyle == 0 && count == 1) {
            spaceBuilder = ""
        } else if (textStyle == 2 && count == 2) {
            // Style 2 is the one all-missing case blanked to a single space rather than an empty
            // string.
            spaceBuilder = " "
        } else if ((textStyle == 1 || textStyle == 4 || textStyle == 5 || textStyle == 6) && count == 3) {
            spaceBuilder = ""
        } else {
            spaceBuilder = spaceOutText(textStyle, dataWeather)
        }
        return spaceBuilder
    }

    /**
     * Applies the same all-missing thresholds as getFormattedText but returns an empty string for
     * style 2 too. Otherwise it gives the text untouched, keeping trailing separators and any
     * trailing no-data segment.
     */
    fun getRawText(textStyle: Int): String {
        val rawText = findTextByStyle(textStyle)
        val noData = TodayApplication.appContext.getString(R.string.no_data)
        val count = CommonUtil.countOccurrences(rawText, noData)
        return if ((textStyle == 0 && count == 1) || (textStyle == 2 && count == 2) || ((textStyle == 1 || textStyle == 4 || textStyle == 5 || textStyle == 6) && count == 3)) {
            ""
        } else {
            rawText
        }
    }

    /**
     * Blanks the text only when it equals the bare no-data string, as findTextByStyle returns for
     * a style not in the list. Built texts put a label before each no-data marker, so all-missing
     * layouts still come back, passed through spaceOutText.
     */
    fun getDisplayText(textStyle: Int): String {
        val noWeatherMsg = TodayApplication.appContext.getString(R.string.no_data)
        val dataWeather = findTextByStyle(textStyle)
        return if (noWeatherMsg == dataWeather) {
            ""
        } else {
            spaceOutText(textStyle, dataWeather)
        }
    }

    /**
     * Changes only styles 4, 5 and 6. Their third segment is the last one and, unlike the others,
     * has no trailing separator when its field is present.
     */
    fun spaceOutText(textStyle: Int, dataWeather: String): String {
        var errorText = dataWeather
        if (textStyle == 4 || textStyle == 5 || textStyle == 6) {
            val noWeatherMsg = TodayApplication.appContext.getString(R.string.no_data)
            val count = CommonUtil.countOccurrences(errorText, noWeatherMsg)
            // A text ending in the two-space separator splits with an empty last element, which
            // dropLastWhile removes so the real last segment is checked. Single spaces inside a
            // segment, such as between weather and temperature, do not split it. Example: segments
            // A and B followed by a label with the no-data string and a separator split into A, B,
            // the label segment and an empty string. With one no-data occurrence the label segment
            // is dropped, giving A, separator, B, separator.
            val strArr = errorText.split("  ").dropLastWhile { it.isEmpty() }.toTypedArray()
            val strBuilder = StringBuilder()
            for (i in strArr.indices) {
                if (i == strArr.size - 1) {
                    // the trailing "no data" segment is dropped unless every segment is empty
                    if (count == 3 || !strArr[i].trim().contains(noWeatherMsg)) {
                        strBuilder.append(strArr[i])
                    }
                } else {
                    strBuilder.append(strArr[i]).append("  ")
                }
            }
            errorText = strBuilder.toString()
        }
        return errorText
    }

    /**
     * Returns the first item whose style matches; a null textName becomes an empty string.
     */
    fun findTextByStyle(textStyle: Int): String {
        val textStyleItems = buildStyleItems()
        for (textStyleItem in textStyleItems) {
            if (textStyleItem.textStyle == textStyle) {
                return textStyleItem.textName ?: ""
            }
        }
        // Reached for any style other than 0, 1, 2, 4, 5 or 6.
        return TodayApplication.appContext.getString(R.string.no_data)
    }

    /**
     * Rebuilds every item on each call from the current active weather, so results follow the
     * latest setter and edit-mode state.
     */
    fun buildStyleItems(): List<SimpleTextStyleItem> {
        val weatherInfo = getActiveWeatherInfo()
        val textStyleItems = ArrayList<SimpleTextStyleItem>()
        var noWeatherMsg = TodayApplication.appContext.getString(R.string.no_data)
        // The no-data marker carries the two-space separator, so a missing segment ends in a
        // separator just like a present weather, wind or humidity segment.
        noWeatherMsg = noWeatherMsg + "  "
        // With no weather at all, each style lists every one of its segments as label plus marker.
        // That gives one, two or three no-data occurrences for style 0, style 2 and styles 1, 4, 5
        // and 6.
        if (weatherInfo == null) {
            val tItem = SimpleTextStyleItem(0, TodayApplication.appContext.getString(R.string.weather) + noWeatherMsg)
            val item1 = SimpleTextStyleItem(1, (TodayApplication.appContext.getString(R.string.weather) + noWeatherMsg
                    + "风速" + noWeatherMsg + "湿度" + noWeatherMsg))
            val item2 = SimpleTextStyleItem(2, "天气" + noWeatherMsg + "风速" + noWeatherMsg)
            textStyleItems.add(tItem)
            textStyleItems.add(item2)
            textStyleItems.add(item1)
            textStyleItems.add(SimpleTextStyleItem(4, "天气" + noWeatherMsg + "风速" + noWeatherMsg
                    + "体感温度" + noWeatherMsg))
            textStyleItems.add(SimpleTextStyleItem(5, "天气" + noWeatherMsg + "风速" + noWeatherMsg
                    + "空气质量" + noWeatherMsg))
            textStyleItems.add(SimpleTextStyleItem(6, "天气" + noWeatherMsg + "风速" + noWeatherMsg
                    + "气压" + noWeatherMsg))
        } else {
            if (!TextUtils.isEmpty(weatherInfo.weather)) {
                textStyleItems.add(SimpleTextStyleItem(0, weatherInfo.weather + " " + weatherInfo.temperature + TodayApplication.appContext.getString(R.string.temperature_unit)))
            } else {
                textStyleItems.add(SimpleTextStyleItem(0, "天气" + noWeatherMsg))
            }

            // Style 2 is the base: the weather-and-temperature segment followed by the wind
            // segment. Styles 1, 4, 5 and 6 each copy this builder and add one more segment.
            val weatherAndWindBuilder = StringBuilder()
            if (!TextUtils.isEmpty(weatherInfo.weather)) {
                weatherAndWindBuilder.append(weatherInfo.weather)
                        .append(" ")
                        .append(weatherInfo.temperature)
                        .append(TodayApplication.appContext.getString(R.string.temperature_unit))
                        .append("  ")
            } else {
                weatherAndWindBuilder.append("天气").append(noWeatherMsg)
            }

            // Presence is judged by windpower alone; winddirection is appended whatever its value.
            if (!TextUtils.isEmpty(weatherInfo.windpower)) {
                weatherAndWindBuilder.append(weatherInfo.winddirection)
                        .append(weatherInfo.windpower)
                        .append("  ")
            } else {
                weatherAndWindBuilder.append("风速").append(noWeatherMsg)
            }
            textStyleItems.add(SimpleTextStyleItem(2, weatherAndWindBuilder.toString()))

            // Copying leaves weatherAndWindBuilder unchanged for the later styles that also start
            // from it.
            val humidityBuilder = StringBuilder(weatherAndWindBuilder)
            if (!TextUtils.isEmpty(weatherInfo.humidity)) {
                humidityBuilder.append("湿度")
                        .append(" ")
                        .append(weatherInfo.humidity)
                        .append("  ")
            } else {
                humidityBuilder.append("湿度").append(noWeatherMsg)
            }
            textStyleItems.add(SimpleTextStyleItem(1, humidityBuilder.toString()))

            val apparentTemperatureBuilder = StringBuilder(weatherAndWindBuilder)
            // Apparent temperature, air quality and pressure segments end without the separator
            // when present, while their missing form ends with one; spaceOutText handles either
            // ending.
            if (!TextUtils.isEmpty(weatherInfo.apparentTemperature)) {
                apparentTemperatureBuilder.append("体感")
                        .append(weatherInfo.apparentTemperature)
                        .append(TodayApplication.appContext.getString(R.string.temperature_unit))
            } else {
                apparentTemperatureBuilder.append("体感温度").append(noWeatherMsg)
            }
            textStyleItems.add(SimpleTextStyleItem(4, apparentTemperatureBuilder.toString()))

            val aqiBuilder = StringBuilder(weatherAndWindBuilder)
            if (!TextUtils.isEmpty(weatherInfo.aqi)) {
                aqiBuilder.append("空气质量")
                        .append(weatherInfo.aqi)
                        .append(" ")
                        .append(weatherInfo.aqiLevel)
            } else {
                aqiBuilder.append("空气质量").append(noWeatherMsg)
            }
            textStyleItems.add(SimpleTextStyleItem(5, aqiBuilder.toString()))

            val pressureBuilder = StringBuilder(weatherAndWindBuilder)
            if (!TextUtils.isEmpty(weatherInfo.pressure)) {
                pressureBuilder.append("气压")
                        .append(weatherInfo.pressure)
                        .append("百帕")
            } else {
                pressureBuilder.append("气压").append(noWeatherMsg)
            }
            textStyleItems.add(SimpleTextStyleItem(6, pressureBuilder.toString()))
        }
        return textStyleItems
    }

    /**
     * Edit mode reads the weather stored by setPrimaryWeather, and any other mode reads the one
     * stored by setSecondaryWeather; either may be null.
     */
    fun getActiveWeatherInfo(): WeatherInfo? {
        val applicationModel = TodayApplication.getApplicationModel()
        return if (applicationModel.isEditMode()) {
            primaryWeather
        } else {
            secondaryWeather
        }
    }
}

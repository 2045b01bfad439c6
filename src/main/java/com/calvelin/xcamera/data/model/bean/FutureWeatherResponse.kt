/*
 * Response data wrapping a mutable list of daily FutureWeather forecasts.
 */
package com.calvelin.xcamera.data.model.bean

import java.util.ArrayList

import xhey.com.network.model.BaseResponseData

class FutureWeatherResponse(
    val dailyInfo: ArrayList<FutureWeather>
): BaseResponseData()

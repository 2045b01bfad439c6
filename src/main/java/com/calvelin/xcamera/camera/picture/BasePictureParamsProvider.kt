/*
 * Builds the parameter set for a new photo from stored preferences and app-wide view models. The
 * baseTime property picks the timestamp, and createPictureParams gathers location tags, weather,
 * altitude, zoom and azimuth and wraps them in the nested PictureParamsImpl. Subclasses must
 * supply the interface's other members and may override baseTime.
 */
package com.calvelin.xcamera.camera.picture

import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter

abstract class BasePictureParamsProvider : WatermarkPictureSource {

    // In edit mode the stored edit-open time is used instead of the current time.
    protected open val baseTime: Long
        get() {
            val applicationViewModel = TodayApplication.applicationViewModel
            return if (applicationViewModel.isEditMode) {
                PrefsStore.getTimeEditOpen()
            } else TimeUtils.getCorrectedTime()
        }

    override fun createPictureParams(): CameraPictureParams {
        val time = baseTime
        val tags = PrefsStore.getLocationLatLng()
        val weatherInfo = WeatherTextFormatter.getActiveWeatherInfo()
        val altitude = PrefsStore.getAltitude()
        val applicationViewModel = TodayApplication.applicationViewModel
        // The view model's zoom value is what gets passed on as the speed parameter.
        val speed = applicationViewModel.getZoom()

        // Falls back to -1f when there is no MainViewModel instance or no azimuth value yet.
        val azimuthAngel = MainViewModel.getInstance()?.azimuthAngel?.value?: - 1f

        // The car brand is always passed as an empty string here.
        return PictureParamsImpl(time, tags, weatherInfo, altitude, speed, "",
            azimuthAngel)
    }

    /**
     * No item lookup happens at this level, so any result comes from a subclass override.
     */
    override fun findItem(dataBean: ExifInfoUserComment.DataBean): WatermarkContent.ItemsBean? {
        return null
    }


    class PictureParamsImpl(
        override val baseTime: Long, tags: Array<String>?, override val weatherInfo: WeatherInfo?,
        override val altitude: String,
        override val speed: Float,
        val carBrand: String,
        override val azimuth: Float
    ) : CameraPictureParams {
        private val tags: Array<String>? = tags
        override fun getTags(): Array<String>? {
            // Returns a copy so callers cannot change the stored array, and a null array stays
            // null.
            return tags?.clone()
        }
    }
}

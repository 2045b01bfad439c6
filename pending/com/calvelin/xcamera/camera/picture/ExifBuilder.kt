/*
 * Supplies a base implementation of IExifBuilder that gathers the shot's context into one
 * snapshot. getNailaleInfo reads the photo time, coordinates, weather, altitude, speed and azimuth
 * from app-wide sources at the moment of the call, and packs them into an immutable NailableInfo.
 * Subclasses provide the rest of the interface and may override getPhotoTime and addText.
 */
package com.calvelin.xcamera.camera.picture

import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.b.a_2
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.e_2
import com.calvelin.xcamera.util.bi
import com.calvelin.xcamera.watermark.helper.e

abstract class ExifBuilder : IExifBuilder {
    // In edit mode the photo keeps the time at which editing was opened.
    protected open fun getPhotoTime(): Long {
        return if (TodayApplication.applicationViewModel.n()) a_2.aG() else bi.a()
    }

    /**
     * Values are fixed at construction. altitude, speed, carBrand and azimuth are private, so they
     * can only be read through the interface getters.
     */
    class NailableInfo(
        val photoTime: Long,
        val latlng: Array<String>?,
        val weatherInfo: WeatherInfo?,
        private val altitude: String,
        private val speed: Float,
        private val carBrand: String,
        private val azimuth: Float
    ) : com.calvelin.xcamera.ui.camera.picture.a_2 {

        override fun getTakePhotoTime(): Long {
            return this.photoTime
        }

        // Hands out a copy so callers cannot change the stored coordinates.
        override fun getLatAndLng(): Array<String>? {
            return this.latlng?.clone()
        }

        override fun getCarBrand(): String {
            return this.carBrand
        }

        override fun getWeather(): WeatherInfo? {
            return this.weatherInfo
        }

        override fun getAltitude(): String {
            return this.altitude
        }

        override fun getSpeed(): Float {
            return this.speed
        }

        override fun getAzimuth(): Float {
            return this.azimuth
        }
    }

    /**
     * Passes through to the interface default, which returns 0.
     */
    override fun getPuzzleLayoutType(): Int {
        return super.getPuzzleLayoutType()
    }

    override fun getNailaleInfo(): com.calvelin.xcamera.ui.camera.picture.a_2 {
        // Each call builds a new snapshot, and the car brand is always empty. The azimuth falls
        // back to -1.0f when e_2.e(), its cb() or that value is null.
        return NailableInfo(getPhotoTime(), a_2.ag(), e.a.b(), a_2.bG(), TodayApplication.applicationViewModel.c(), "", e_2.e()?.cb()?.value ?: -1.0f)
    }

    /**
     * By default no item is added for a comment entry. Subclasses return an item to contribute
     * one.
     */
    override fun addText(dataBean: ExifInfoUserComment.DataBean): WatermarkContent.ItemsBean? {
        return null
    }
}

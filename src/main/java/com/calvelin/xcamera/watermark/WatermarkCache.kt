/*
 * Snapshots the capture state (time, location, altitude, weather, zoom, vin and azimuth) into a
 * lock-guarded list, so later picture params and watermark items reflect the moment of capture.
 * cacheWatermarkData appends a snapshot. createPictureParams and the watermarkItems getter read
 * only the oldest one through peekCached and never remove it, so clearCache must run before a
 * newer snapshot can take effect. With an empty list, both fall back to WatermarkDataImpl.
 * findItem separately merges an id 100000 item built from the last lat/lng text.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.BasePictureParamsProvider
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter

/**
 * 水印数据缓存实现
 */
object WatermarkCache : WatermarkDataImpl() {

    /**
     * Kept oldest first, and read or written only under lock.
     */
    private val cache = ArrayList<BasePictureParamsProvider.PictureParamsImpl>()
    private val lock = Any()

    fun cacheWatermarkData() {
        val currentTime = TimeUtils.getCorrectedTime()
        val exifTags = PrefsStore.getLocationLatLng()
        val altitude = PrefsStore.getAltitude()
        // The Gson round trip makes a separate WeatherInfo object, so later changes to the active
        // weather do not reach the snapshot.
        val weatherInfo = GsonHolder.getGson()
            .fromJson(GsonHolder.getGson().toJson(WeatherTextFormatter.getActiveWeatherInfo()), WeatherInfo::class.java)
        val appModel = TodayApplication.getApplicationModel()
        val zoom = appModel.zoom
        var vin = ""
        // vin stays empty for every other watermark name. watermarkItems here is this object's
        // override, so when a snapshot is already cached, id 600 items first receive its carBrand.
        if ("water_mark_des_52" == watermarkName) {
            // the last item with id 600 wins
            watermarkItems.forEach { item ->
                if (item.id == 600) {
                    vin = item.content
                }
            }
        }
        // An unset azimuth is stored as -1f.
        val angel = MainViewModel.getInstance().azimuthAngel.value ?: -1f

        // Values are gathered outside the lock; only the append is guarded.
        synchronized(lock) {
            cache.add(
                BasePictureParamsProvider.PictureParamsImpl(
                    currentTime, exifTags, weatherInfo, altitude, zoom, vin, angel
                )
            )
        }
    }

    override fun findItem(dataBean: ExifInfoUserComment.DataBean): WatermarkContent.ItemsBean? {
        val lastLatLng: CharSequence? = TodayApplication.getApplicationModel().lastLatLng
        // Without lat/lng text no item is made and the bean is unchanged.
        if (lastLatLng.isNullOrEmpty()) {
            return null
        }
        val title = UiUtils.getString(R.string.add_character)
        val watermarkContent = WatermarkItemFactory.createItem(100000, 0, 2, title,
                TodayApplication.getApplicationModel().lastLatLng)
        // The first id 100000 entry takes the new content; otherwise the item is appended, and a
        // null or empty list is replaced by a new one.
        if (dataBean.watermarkContent != null && dataBean.watermarkContent.size > 0) {
            var isEdit = false
            var i = 0
            val len = dataBean.watermarkContent.size
            while (i < len) {
                if (dataBean.watermarkContent[i].id == 100000) {
                    dataBean.watermarkContent[i].content = watermarkContent.content
                    isEdit = true
                    break
                }
                i++
            }
            if (!isEdit) {
                dataBean.watermarkContent.add(watermarkContent)
            }
            return watermarkContent
        }
        dataBean.watermarkContent = ArrayList()
        dataBean.watermarkContent.add(watermarkContent)
        return watermarkContent
    }

    override fun createPictureParams(): CameraPictureParams {
        // While a snapshot is cached, this returns the same one each time, so every picture until
        // clearCache gets the same time and location.
        return peekCached() ?: super.createPictureParams()
    }

    private fun peekCached(): BasePictureParamsProvider.PictureParamsImpl? {
        return synchronized(lock) {
            if (cache.size > 0) cache[0] else null
        }
    }

    fun clearCache() {
        synchronized(lock) {
            if (cache.size > 0) {
                cache.clear()
            }
        }
    }

    override val watermarkItems: List<WatermarkContent.ItemsBean>
        get() {
            val cpFormat = watermarkName
            val items = super.watermarkItems
            val cached = peekCached()
            val tags = cached?.getTags()

            // The list is new, but it holds the same item objects that super returns, so content
            // set below lands on those objects.
            val result = ArrayList(items)
            for (item in result) {
                when {
                    item.id == 600 -> {
                        // With no snapshot, id 600 items keep their content; a null carBrand
                        // becomes an empty string.
                        if (cached != null) {
                            item.content = cached.carBrand ?: ""
                        }
                    }
                    item.id == 3 -> {
                        // Item id 3 gets coordinate text from the snapshot's tags, in a style
                        // chosen by the watermark name. tags is null when nothing is cached, and
                        // names not listed leave the item as it is.
                        when {
                            "water_mark_des_building" == cpFormat -> {
                                item.content = WatermarkTextHelper.getStyleTextWithCoords(PrefsStore.getProjectLatLngStyle(), tags)
                            }
                            "water_mark_des_full" == cpFormat
                                    || "water_mark_des_46" == cpFormat -> {
                                item.content = WatermarkContentUtils.getLatLngText(PrefsStore.getCustomLatLngStyle(), tags)
                            }
                            "water_mark_des_44" == cpFormat -> {
                                item.content = WatermarkTextHelper.getStyleTextWithCoords(PrefsStore.DianWangSettings.getDianWangLatType(), tags)
                            }
                            "water_mark_des_yuan_dao" == cpFormat -> {
                                item.content = WatermarkTextHelper.getStyleTextWithCoords(4, tags)
                            }
                            "water_mark_des_check_in" == cpFormat -> {
                                item.content = WatermarkTextHelper.getStyleTextWithCoords(0, tags)
                            }
                        }
                    }
                }
            }
            return result
        }

}

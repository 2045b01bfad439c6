package com.calvelin.xcamera.camera.picture

import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.watermark.item.WatermarkParams
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams

/**
 * One watermark source that provides picture parameters, the selected watermark and its items,
 * the texts and ids the photo's EXIF records, and item lookup.
 */
interface WatermarkPictureSource {

    fun createPictureParams(): CameraPictureParams

    /**
     * The layout type recorded with a photo; no source of this version sets one, so it is 0.
     */
    val mode: Int
        get() = 0

    val sourceType: Int

    val selectedWatermark: WatermarkContent?

    val watermarkItems: List<WatermarkContent.ItemsBean>

    val watermarkBaseId: String

    val subtitle: String

    val footer: String

    val selectedLocation: GroupLocation?

    fun getWatermarkParams(): WatermarkParams?

    val isGroupFlag: Boolean

    val isLocationReady: Boolean

    val watermarkName: String

    val checkInLocation: String

    val cloudWatermarkId: String

    fun getLocationText(content: WatermarkContent?): String

    fun setItemValue(bean: WatermarkContent.ItemsBean, watermarkID: String)

    fun containsWatermarkId(watermarkID: String): Boolean

    /**
     * Returns null when no item matches the given data.
     */
    fun findItem(dataBean: ExifInfoUserComment.DataBean): WatermarkContent.ItemsBean?
}

package com.calvelin.xcamera.camera.picture

import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.watermark.item.WatermarkParams
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams

/**
 * One watermark source that provides picture parameters, content, display texts and item lookup.
 */
interface WatermarkPictureSource {

    fun createPictureParams(): CameraPictureParams

    /**
     * Defaults to 0 unless an implementation overrides it.
     */
    val style: Int
        get() = 0

    fun getContent(): WatermarkContent
    fun getItems(): List<WatermarkContent.ItemsBean?>
    val mode: Int
    val title: String

    fun getSubtitle(): String

    fun getFooter(): String

    val groupLocation: GroupLocation

    val config: WatermarkParams

    fun isEnabled(): Boolean

    val isVisible: Boolean

    fun getLocationText(): String

    fun getDateText(): String

    fun getTimeText(): String

    fun buildText(contents: WatermarkContent?): String?

    fun setItemValue(item: WatermarkContent.ItemsBean?, value: String)

    fun checkValue(value: String?): Boolean

    /**
     * Returns null when no item matches the given data.
     */
    fun findItem(dataBean: ExifInfoUserComment.DataBean): WatermarkContent.ItemsBean?
}

/*
 * Declares what every exif builder answers: group location and its choose status, the selected
 * watermark's ids, names and items, the photo-context snapshot, and writing text into a watermark
 * item. getPuzzleLayoutType is the only member with a body.
 */
package com.calvelin.xcamera.camera.picture

import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.e.a_2

interface IExifBuilder {
    fun getGroupLocationByMode(): GroupLocation?

    fun getGroupWaterMarkSelect(): WatermarkContent?

    fun getGroupWaterLocExif(watermarkContent: WatermarkContent?): String?

    fun getGroupWatermarkId(): String?

    fun getGroupLocChooseStatusByMode(): Boolean

    /**
     * Nullable, so callers must handle a builder that has no extra info.
     */
    fun getExifInfoExtra(): a_2?

    fun getNailaleInfo(): com.calvelin.xcamera.ui.camera.picture.a_2

    fun getSelectedCloudWatermarkID(): String?

    fun getSelectedWaterMarkName(): String?

    fun getSourceFromType(): Int

    fun getWatermarkContent(): List<WatermarkContent.ItemsBean>

    fun getWatermarkFromGroupID(): String?

    fun addText(dataBean: ExifInfoUserComment.DataBean): WatermarkContent.ItemsBean?

    fun isGroupLocChoose21(): Boolean

    /**
     * content may be null, and the item is the target of the write.
     */
    fun writeItemBeanContent(itemsBean: WatermarkContent.ItemsBean, content: String?)

    fun isGroupWaterMarkID(id: String?): Boolean

    /**
     * Returns 0 unless overridden.
     */
    fun getPuzzleLayoutType(): Int {
        return 0
    }

    fun getLogoId(): String?

    fun getSelectedWaterMarkId(): String?

    fun getTimeForWaterId(): String?

    fun getCheckInLocation(): String?
}

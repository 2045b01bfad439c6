/*
 * Supplies picture parameters for EXIF building from a WatermarkContent and a mode given through
 * setContent and setMode, and fills every other parameter with a fixed value. The base id, items
 * and footer come from the stored content. The subtitle and cloud watermark id are read from
 * PuzzleExifWriter's shared fields each time they are accessed. Before setContent the base id and
 * footer are empty strings and the items an empty list.
 */
package com.calvelin.xcamera.puzzle

import android.text.TextUtils
import com.calvelin.xcamera.camera.picture.BasePictureParamsProvider
import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.watermark.item.WatermarkParams
import com.calvelin.xcamera.watermark.helper.LocationTextHelper

class WatermarkInfoProvider : BasePictureParamsProvider() {

    /**
     * Null until setContent is called.
     */
    private var content: WatermarkContent? = null
    /**
     * The default of 2 is reported as 1, because mode subtracts one.
     */
    private var modeSetting = 2

    fun setContent(content: WatermarkContent?) {
        this.content = content
    }

    fun setMode(mode: Int) {
        this.modeSetting = mode
    }

    override val watermarkBaseId: String get() {
        return content?.base_id ?: ""
    }

    override val subtitle: String get() {
        return PuzzleExifWriter.sourceId
    }

    /**
     * The content's own list is returned, so items added to it later are seen here.
     */
    override val watermarkItems: List<WatermarkContent.ItemsBean> get() {
        return content?.items ?: emptyList()
    }

    override val footer: String get() {
        return content?.groupId ?: ""
    }

    override val cloudWatermarkId: String get() {
        return PuzzleExifWriter.watermarkId
    }

    /**
     * The parameter, not the stored field, decides the source. Content with a non-empty id uses
     * the last location text, and anything else uses the stored watermark location text.
     */
    override fun getLocationText(content: WatermarkContent?): String {
        if (content != null && !TextUtils.isEmpty(content.id)) {
            // 有水印
            return LocationTextHelper.getLastLocationText() ?: ""
        } else {
            //无水印
            return PrefsStore.getWaterMarkLocationText()
        }
    }

    override val checkInLocation: String get() {
        return ""
    }

    override val watermarkName: String get() {
        return ""
    }

    override fun getWatermarkParams(): WatermarkParams? {
        return null
    }

    override val mode: Int get() {
        // The mode is reported one lower than set, so setMode(3) gives 2.
        return modeSetting - 1
    }

    /**
     * Null even after setContent, so stored content reaches callers only through the
     * title, items and footer.
     */
    override val selectedWatermark: WatermarkContent? get() {
        return null
    }

    override val sourceType: Int get() {
        return 1
    }

    override val isGroupFlag: Boolean get() {
        return false
    }

    override val isLocationReady: Boolean get() {
        return false
    }

    override fun containsWatermarkId(watermarkID: String): Boolean {
        return false
    }

    override fun setItemValue(bean: WatermarkContent.ItemsBean, watermarkID: String) {

    }

    override val selectedLocation: GroupLocation? get() {
        return null
    }

}

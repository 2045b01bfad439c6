package com.calvelin.xcamera.puzzle

import android.text.TextUtils
import com.calvelin.xcamera.camera.picture.BasePictureParamsProvider
import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.watermark.item.WatermarkParams
import com.calvelin.xcamera.watermark.helper.LocationTextHelper

class WatermarkInfoProvider : BasePictureParamsProvider() {

    private var content: WatermarkContent? = null
    /**
     * The default of 2 is reported as 1, because getMode subtracts one.
     */
    private var mode = 2

    fun setContent(content: WatermarkContent?) {
        this.content = content
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun getTitle(): String {
        return content?.base_id ?: ""
    }

    override fun getSubtitle(): String {
        // The subtitle and date text come from the shared PuzzleExifWriter fields, not from the
        // stored content.
        return PuzzleExifWriter.sourceId
    }

    override fun getItems(): List<WatermarkContent.ItemsBean>? {
        return content?.items
    }

    override fun getFooter(): String {
        return content?.groupId ?: ""
    }

    override fun getDateText(): String {
        return PuzzleExifWriter.watermarkId
    }

    /**
     * Uses the argument rather than the stored content. A non-empty id picks the last location
     * text; otherwise the saved preference text is used.
     */
    override fun buildText(content: WatermarkContent?): String {
        if (content != null && !TextUtils.isEmpty(content.id)) {
            // 有水印
            return LocationTextHelper.getLastLocationText()
        } else {
            //无水印
            return PrefsStore.getWaterMarkLocationText()
        }
    }

    override fun getLocationText(): String {
        return ""
    }

    override fun getExtraText(): String {
        return ""
    }

    override fun getConfig(): WatermarkParams? {
        return null
    }

    override fun getMode(): Int {
        return mode - 1
    }

    /**
     * Returns null even after setContent, so stored content reaches callers only through the
     * title, items and footer.
     */
    override fun getContent(): WatermarkContent? {
        return null
    }

    override fun getStyle(): Int {
        return 1
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun isVisible(): Boolean {
        return false
    }

    override fun checkValue(watermarkID: String): Boolean {
        return false
    }

    override fun setItemValue(bean: WatermarkContent.ItemsBean, watermarkID: String) {

    }

    override fun getGroupLocation(): GroupLocation? {
        return null
    }

}

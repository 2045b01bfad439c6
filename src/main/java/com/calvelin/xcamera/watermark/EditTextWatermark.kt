/*
 * Builds the id 100000 text item from the selected watermark item and the last lat/lng text, then
 * merges it into the data bean's item list; baseTime comes from the edit-open time in prefs.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.text.TextUtils
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory

object EditTextWatermark : WatermarkDataImpl() {

    override val baseTime: Long
        get() = PrefsStore.getTimeEditOpen()

    override fun findItem(dataBean: ExifInfoUserComment.DataBean): WatermarkContent.ItemsBean? {
        val lastLatLng = TodayApplication.getApplicationModel().lastLatLng
        val editWatermarkItem: WatermarkContent.ItemsBean? = TodayApplication.getApplicationModel().selectedWatermarkItem
        var watermarkContent: WatermarkContent.ItemsBean?
        if (editWatermarkItem != null && TextUtils.isEmpty(lastLatLng)) {
            watermarkContent = WatermarkItemFactory.createItem(100000, 0, 2, "加字",
                    editWatermarkItem.content)
        } else if (editWatermarkItem != null && !TextUtils.isEmpty(lastLatLng)) {
            watermarkContent = WatermarkItemFactory.createItem(100000, 0, 2, "加字", "")
            var content = editWatermarkItem.content
            // A leading | is dropped before the lat/lng text is appended, e.g. |abc with lat/lng X
            // gives abcX, and abc also gives abcX.
            if (!TextUtils.isEmpty(content) && content.startsWith("|")) {
                content = content.substring(1)
                watermarkContent.content = content + lastLatLng
            } else {
                watermarkContent.content = content + lastLatLng
            }
        } else if (editWatermarkItem == null && !TextUtils.isEmpty(lastLatLng)) {
            watermarkContent = WatermarkItemFactory.createItem(100000, 0, 2, "加字", lastLatLng)
        } else {
            // Neither source has text, so the bean is left untouched.
            return null
        }
        // Only the first entry with id 100000 gets the new content and keeps its other fields; the
        // returned object is the new item, not that entry.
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
        } else {
            // A null or empty list is replaced by a fresh one holding only the new item.
            dataBean.watermarkContent = ArrayList()
            dataBean.watermarkContent.add(watermarkContent)
        }
        return watermarkContent
    }
}

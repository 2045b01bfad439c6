/*
 * Holds process-wide mutable state for the current entry source: a watermark content, a From tag
 * and an H5 source string.
 */
package com.calvelin.xcamera.ui.share

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

object ActivityFromUtil {
    var watermarkContent: WatermarkContent? = null

    var activityFrom: From = From.NULL
    /**
     * Read live by From.value for H5SetFrom, so set it before reading that entry's value; left
     * empty, H5SetFrom reports an empty string like NULL.
     */
    var h5Source: String = ""

    enum class From(var v: String) {
        ShareWaterMarkActivity("watermarkShare"),
        GroupList("groupList"),
        GroupWatermark("groupWatermark"),
        NewUserStartProcessTest("newUserStartProcessTest"),
        CollageGroupTemplate("collageGroupTemplate"),
        PhotoPreviewPage("photoPreviewPage"),
        SetNotTodayWatermark("setNoTodayWatermark"),
        H5SetFrom("fromH5"),
        HomepageSyncBotton("homepage_syncbotton"),
        NULL("");


        // H5SetFrom reports the source set from H5 instead of its own key
        val value: String
            get() = if (this == H5SetFrom) h5Source else v
    }
}

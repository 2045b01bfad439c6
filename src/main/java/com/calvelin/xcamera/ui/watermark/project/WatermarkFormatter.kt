package com.calvelin.xcamera.ui.watermark.project

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

/**
 * Turns a saved ItemsBean into text. Every text method takes liveCamera, so the output can differ
 * by that flag. The line methods return one string per line, with formatUser and formatDate
 * supplied by the caller.
 */
interface WatermarkFormatter {
    fun getDefaultStyle(): Int
    fun getLayoutType(): Int
    fun getThemeSize(theme: WatermarkContent.ThemeBean?): Float
    fun getThemeScale(theme: WatermarkContent.ThemeBean?): Float
    fun formatTitle(liveCamera: Boolean, item: WatermarkContent.ItemsBean?): String
    fun formatContent(liveCamera: Boolean, item: WatermarkContent.ItemsBean?): String
    fun formatLines(liveCamera: Boolean, item: WatermarkContent.ItemsBean?, formatUser: String?, formatDate: String?): Array<String>
    fun formatWrappedLines(liveCamera: Boolean, item: WatermarkContent.ItemsBean?, formatUser: String?, formatDate: String?): Array<String>
    fun formatSpacedLines(liveCamera: Boolean, item: WatermarkContent.ItemsBean?, formatUser: String?, formatDate: String?): Array<String>
    fun formatTimeLines(liveCamera: Boolean, item: WatermarkContent.ItemsBean?, formatUser: String?, formatDate: String?): Array<String>
    fun formatAddressLines(liveCamera: Boolean, item: WatermarkContent.ItemsBean?, formatUser: String?, formatDate: String?): Array<String>
}

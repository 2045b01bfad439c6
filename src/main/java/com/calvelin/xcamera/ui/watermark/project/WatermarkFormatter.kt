package com.calvelin.xcamera.ui.watermark.project

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

/**
 * Turns a saved ItemsBean into text. Every text method takes isItemShow, so the output can differ
 * by that flag. The line methods return one string per line, with defaultTitle and defaultContent
 * supplied by the caller.
 */
interface WatermarkFormatter {
    fun getDefaultStyle(): Int
    fun getLayoutType(): Int
    fun getThemeSize(theme: WatermarkContent.ThemeBean?): Float
    fun getThemeScale(theme: WatermarkContent.ThemeBean?): Float
    fun formatTitle(isItemShow: Boolean, item: WatermarkContent.ItemsBean?): String
    fun formatContent(isItemShow: Boolean, item: WatermarkContent.ItemsBean?): String
    fun formatLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String>
    fun formatWrappedLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String>
    fun formatSpacedLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String>
    fun formatTimeLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String>
    fun formatAddressLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String>
}

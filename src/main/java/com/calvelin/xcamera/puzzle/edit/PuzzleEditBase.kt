/*
 * Abstract base for a puzzle watermark editor that turns the editor's items into a
 * WatermarkContent. Subclasses supply the item lists and the edit type and style for each id. This
 * class builds the shared background and theme color items from its own state. toWatermarkContent
 * walks listBaseItem and then infoData, drops theme color entries, turns the brand icon into the
 * content logo and every other entry into an ItemsBean row. The state fields must be set before
 * the builders or toWatermarkContent are called, because each reads them at call time.
 */
package com.calvelin.xcamera.puzzle.edit

import android.text.TextUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import xhey.com.common.utils.FileProxy
import java.text.ParseException

@Suppress("PropertyName")
abstract class PuzzleEditBase {
    
    /**
     * Fixed ids used to recognize items; the two ID_DATE_TYPE values are Int while the rest are
     * Long.
     */
    companion object {
        @JvmField val ID_BACKGROUND = 300L
        @JvmField val ID_DATE = 1000L
        @JvmField val ID_TITLE = 13L
        @JvmField val ID_SUBTITLE = 14L
        @JvmField val ID_NOTE = 60L
        @JvmField val ID_REMARK = 33L
        @JvmField val ID_SIGN = 800L
        @JvmField val ID_WEATHER = 4000L
        @JvmField val ID_DATE_TYPE_101 = 101
        @JvmField val ID_DATE_TYPE_103 = 103

        @JvmField val ID_THEME_COLOR = 110L
        @JvmField val ID_BRAND_ICON = 120L

        @JvmField val ID_DEFAULT_SECTION_NAME = 0L
    }

    var backgroundEnabled = false

    var backgroundUrl = ""
    
    /**
     * Custom rows appended after the base items in toWatermarkContent; any row with ID_THEME_COLOR
     * is skipped there.
     */
    val infoData: ArrayList<InfoItem> = ArrayList()

    /**
     * Copied into the ColorItem built by getThemeColorItem.
     */
    var curThemeColor: Int = 0xFFD0021B.toInt()

    var colorEnable = true


    /**
     * Background toggle whose visibility mirrors backgroundEnabled; logoUrl keeps backgroundUrl
     * only if it is non-empty and FileProxy reports the file exists, otherwise it is set to an
     * empty string.
     */
    protected fun getBackgroundCheckBean(): WatermarkItem2 {
        return WatermarkItem2(
                ID_BACKGROUND,
                "key_puzzle_work_report_background",
                1,
                UiUtils.getString(R.string.background_img)
        ).apply {
            visible = backgroundEnabled
            logoUrl = if (!TextUtils.isEmpty(backgroundUrl) && FileProxy(backgroundUrl).exists()) {
                backgroundUrl
            } else {
                ""
            }
        }
    }
    
    /**
     * Returns two items in order: a section title with id 0 and style 0, then a ColorItem with
     * style 4 that carries colorEnable and curThemeColor.
     */
    protected fun getThemeColorItem(): List<WatermarkItem2> {
        val themeList = ArrayList<WatermarkItem2>()
        themeList.add(WatermarkItem2(0, "key_puzzle_work_report_color_title", 0, UiUtils.getString(R.string.theme_color_setting)))

        themeList.add(ColorItem(ID_THEME_COLOR, "key_puzzle_work_report_brand_color", 4, "").apply {
            visible = colorEnable
            themeColor = curThemeColor
        })
        return themeList
    }

    @Throws(ParseException::class)
    open fun toWatermarkContent(): WatermarkContent {
        val content = WatermarkContent()
        content.items = ArrayList()
        listBaseItem().forEach { item ->
            if (item.id == ID_THEME_COLOR) {
                // 品牌色不加入条目
            } else if (item.id == ID_BRAND_ICON) {
                // The brand icon becomes the logo, always switched on, instead of a row; if
                // several brand icon items appear, the last one wins.
                content.logo = WatermarkContent.LogoBean().apply {
                    id = item.id.toInt()
                    isSwitchStatus = true
                    url = item.logoUrl
                }
            } else {
                content.items.add(getNormalItem(item))
            }
        }
        
        infoData.forEach { item ->
            if (item.id != ID_THEME_COLOR) {
                content.items.add(getCustomItem(item))
            }
        }
        
        return content
    }

    /**
     * Builds one row; a DateItem's remark is parsed with toLong, so a non-numeric remark throws
     * NumberFormatException. The brand icon uses logoUrl and other items use remark as the
     * content.
     */
    private fun getNormalItem(item: WatermarkItem2): WatermarkContent.ItemsBean {
        return WatermarkContent.ItemsBean(
                item.id.toInt(),
                item.visible,
                item.name,
                if (item is DateItem) {
                    DateItem.formatter(item.remark.toLong())
                } else if (item.id == ID_BRAND_ICON) {
                    item.logoUrl
                } else {
                    item.remark
                },
                getEditType(item.id),
                getWatermarkItemBeanStyle(item.id),
                false,
                null
        )
    }
    
    /**
     * User custom rows divide their id by 1000 (5003 becomes 5) and use EDIT_TYPE_BOTH; other rows
     * keep their id and take the subclass edit type. Style is always 0.
     */
    private fun getCustomItem(infoItem: InfoItem) =
            WatermarkContent.ItemsBean(
                    if (infoItem.userCustom) (infoItem.id / 1000).toInt() else infoItem.id.toInt(),
                    infoItem.switchStatus, infoItem.title, infoItem.content,
                    if (infoItem.userCustom) WatermarkContent.EDIT_TYPE_BOTH else getEditType(infoItem.id),
                    0, infoItem.userCustom, null
            )
    
    @Throws(ParseException::class)
    fun getBigTitle(): String? {
        listBean().forEach {
            if (it.id == ID_TITLE) return it.remark
        }
        return null
    }

    abstract fun isBlank(): Boolean

    abstract fun getEditType(id: Long): Int
    
    abstract fun getWatermarkItemBeanStyle(id: Long): Int
    
    @Throws(ParseException::class)
    abstract fun getCheckedItemIdList(): List<String?>

    /**
     * 获取所有的基础条目
     */
    @Throws(ParseException::class)
    abstract fun listBaseItem(): ArrayList<WatermarkItem2>
    /**
     * 获取所有的条目
     */
    @Throws(ParseException::class)
    abstract fun listBean(): ArrayList<WatermarkItem2>

    abstract fun copyFrom(items: List<WatermarkItem2>)
}

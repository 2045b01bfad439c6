/*
 * Full watermark configuration: text fields, theme, layout key, display flags, the version it was
 * saved with, top and bottom row lists, and a named attribute map. getLayoutRes maps the layout
 * key to a layout resource, and hasText decides whether the text area shows. Equality and hash
 * cover only the title, content, text, theme, layout key, subtitle, selection and version, so
 * rows, attributes, footer, visibility, forceDisplay and timestamp do not affect them.
 */
package com.calvelin.xcamera.watermark.bean

import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

class WaterMarkEntity {
    var title: String = ""
    var content: String = ""
    var text: String = ""
    var theme: WatermarkContent.ThemeBean? = WatermarkContent.ThemeBean()
    var layoutKey : String  = ""
    var subtitle: String = ""
    var footer: String = ""
    var selected: Boolean = false
    var forceDisplay: Boolean = false //强制显示
    var visible: Boolean = true //外部控制是否显示
    /**
     * Starts at the creation time in milliseconds.
     */
    var timestamp = System.currentTimeMillis()
    var version: String = "0" // 此配置保存时所用的版本号
    var topCells: CellList = CellList()
    var bottomCells: CellList = CellList()
    var attrs: CellAttrMap = CellAttrMap()

    /**
     * Both listed keys share one layout; any other key returns 0.
     */
    fun getLayoutRes(): Int {
        return when(layoutKey) {
            "water_mark_des_50", "group_water_mark_des_50" -> R.layout.item_custom_watermark_id50
            else -> 0
        }
    }

    /**
     * Text that is blank or only whitespace hides the text area unless display is forced.
     */
    fun hasText(): Boolean {
        //强制显示时有文字
        if(forceDisplay) return true
        //不强制显示时，如果有内容才显示文字
        if(text.isNotBlank()) return true
        return false
    }

    fun hasNoTopCells() = topCells.isEmpty()

    fun hasNoBottomCells() = bottomCells.isEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WaterMarkEntity

        if (title != other.title) return false
        if (content != other.content) return false
        if (text != other.text) return false
        if (theme != other.theme) return false
        if (layoutKey != other.layoutKey) return false
        if (subtitle != other.subtitle) return false
        if (selected != other.selected) return false
        return version == other.version
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + theme.hashCode()
        result = 31 * result + layoutKey.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }

}

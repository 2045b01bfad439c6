/*
 * Mutable base model for one watermark entry, holding display flags, layout values and text. The
 * label and textColor getters are derived from visible.
 */
package com.calvelin.xcamera.puzzle.edit

/**
 * 水印配置的基本模型
 *
 * @property id       条目id
 * @property key      条目标识的key
 * @property style    类型
 * @property name     编辑项名称
 */
@Suppress("PropertyName")
open class WatermarkItem2(val id: Long, val key: String, var style: Int, var name: String) {

    /**
     * 当前水印是否显示
     */
    var visible = false

    /**
     * 当前水印是否可以编辑
     */
    var editable = false

    /**
     * 当前水印必须开启，不可关闭
     */
    var required = false

    /**
     * combo下拉选择
     */
    var selectable = false

    /**
     * 用于标识紧凑型style
     */
    var compact = false

    /**
     * 对齐方式
     */
    var alignment = 0

    var gravity = 0

    /**
     * 透明度
     */
    var opacity = 0

    var logoUrl = ""

    var description = ""

    var spanCount = 1

    var defaultValue = "1"
    
    var fontSize = 32

    var prefix = ""


    var label = "已隐藏"
        get() = if (!visible) "已隐藏" else field

    var width = 530

    var remark = ""

    /**
     * Read by textColor only while visible is false.
     */
    var hiddenColor = 0xFF83838C.toInt()
    
    /**
     * 显示时为黑色，隐藏时为hiddenColor
     */
    var textColor = 0xFF000000.toInt()
        get() = if (visible) 0xFF000000.toInt() else hiddenColor

    companion object WatermarkItemCompanion
}

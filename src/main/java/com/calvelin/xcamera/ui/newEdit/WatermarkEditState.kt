/*
 * Holds the editable state of one watermark row. Identity fields are fixed at construction, while
 * display, logo, selection and edit flags are mutable for editors to change before saving.
 */
package com.calvelin.xcamera.ui.newEdit

open class WatermarkEditState(
    val watermarkBaseId:String,
    val watermarkId:String,
    val itemId:Int,
    var switchStatus: Boolean=false,
    var title:String="",
    var content:String="",
    var style:Int = 0,
    var editType:Int = 0,
    val custom:Boolean = false,
    var index:Int = 0
):WatermarkItem2 {
    var sortOrder = 0
    var autoIncrease: Boolean = false
    var displayMode: Int = 1
    var contentUnchecked = "已隐藏"
    var customContent = ""
    var contentEdited = false
    // 水印内容置灰的默认显示文本，例"内容"
    var hint = ""
    var defaultContent = "内容"

    var options:ArrayList<String>?=null
    var autoFit = false
    var visible = true
    var showWatermark = true

    /**
     * 获取水印显示内容
     * 优先显示编辑的内容
     */
    fun getDisplayContent(): String {
        // Whitespace-only customContent counts as blank and falls back to content.
        return if (customContent.isBlank()) content else customContent
    }

    /**
     * 生成水印唯一标识
     * 使用 watermarkBaseId + watermarkId + itemId组合生成
     */
    fun getUniqueKey(): String {
        // Built once and cached. For example, base "20", watermarkId "baseID20-x" and item 5 give
        // "20_20_5"; a custom item gives "20_20_custom".
        if (uniqueKey.isBlank()) {
            val id = if (watermarkId.startsWith("baseID20-")) "20" else watermarkId
            val type = if (custom) "custom" else itemId.toString()
            uniqueKey = "${watermarkBaseId}_${id}_$type"
        }
        return uniqueKey
    }

    // logo
    var logoUrl = ""
    var locked = false

    // 选中项
    var selectedItems: ArrayList<String>? = null
    var selectedPosition = -1
    var lastPosition = -1
    // 当前水印是否编辑过
    var edited = false
    private var uniqueKey = ""

    /**
     * 判断是否为logo编辑类型
     */
    fun isLogoEditType(): Boolean = editType == 1 || editType == 3

    /**
     * 判断是否为文本编辑类型
     */
    fun isTextEditType(): Boolean = editType == 2 || editType == 3

    override fun toString(): String {
        return "{ watermarkBaseId:'${watermarkBaseId}',watermarkId:'$watermarkId',itemId:'$itemId',switchStatus:$switchStatus,title:'$title'," +
                "content:'$content',style:$style,editType:$editType,custom:$custom,isAutoIncrease:${autoIncrease},contentUnchecked:'${contentUnchecked}',logoUrl:'$logoUrl' }"
    }

}

/*
 * Holds one template's id, title, update time, cover, parsed data and content; isSelect and
 * rawDataObject are outside data-class equality.
 */
package com.calvelin.xcamera.puzzle.model

data class OneTemplateInfo(
    var type: Int,
    var templateID: String,
    var templateTitle: String,
    var lastUpdateTime: Long,
    var coverFile: String = "",
    var template: JsonModelBaseData?,
    var content: String?
) {
    var isSelect: Boolean = false

    /**
     * 保存原始生成的对象
     */
    var rawDataObject: JsonModelBaseData? = null
}

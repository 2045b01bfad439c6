package com.calvelin.xcamera.puzzle.model

/**
 * 使用中是否可编辑
 * 是否是表单
 */
open class UseEditModel(var id: Long = 0, var isForm: Boolean = false){

    /**
     * 表单 formId
     */
    var formId: String = ""
    /**
     * 表单 列表中的 index
     */
    var formListIndex = 0
}

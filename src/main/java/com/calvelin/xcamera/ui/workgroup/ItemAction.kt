package com.calvelin.xcamera.ui.workgroup

/**
 * Declaration order fixes each constant's ordinal.
 */
enum class ItemAction {
    REJECT, //不同通过
    APPROVE, //同意通过
    GALLERY, //相册
    SEARCH, //搜索
    DATE,
    ITEM // item
}

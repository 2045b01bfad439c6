package com.calvelin.xcamera.ui.localpreview

/**
 * Batch operations of the local preview; NONE means no batch operation is active.
 */
enum class BatchMode {
    NONE, // 没有批量操作模式
    SHARE, // 分享
    WM, // 批量添加水印
    PUZZLE, // 九宫格
    MULTI, // 多选模式
    REMOVE_WATER
}

package com.calvelin.xcamera.ui.localpreview

/**
 * Selection modes of the local picture selector; DEFAULT is the plain mode.
 */
enum class LocalPictureSelectorMode {

    DEFAULT, // 默认模式
    MULTI_SELECTION, // 多选模式
    FOR_BATCH_ADD_WATERMARK, // 为照片批量加水印
    FOR_PUZZLE // 九宫格

}

package com.calvelin.xcamera.ui.camera.picNew.bean

/**
 * 滑动水印的选中位置和数量。
 */
data class SwipeWaterChange(
    val index: Int = 0,
    val size: Int = 0
)

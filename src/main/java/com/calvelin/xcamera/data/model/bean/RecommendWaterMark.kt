package com.calvelin.xcamera.data.model.bean

/**
 * 水印推荐列表
 */
data class RecommendWaterMark(var isOpen: Boolean, var waterMarkList: List<String>)

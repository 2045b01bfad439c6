package com.calvelin.xcamera.data.model.bean.puzzle

// 拼图图片bean
data class PuzzleImageOriginal(
    val type: String,
    val path: String = "",
    val desc: String,
    val rotation: Int = 0,
    val width: Int = 0,
    val height: Int = 0
)

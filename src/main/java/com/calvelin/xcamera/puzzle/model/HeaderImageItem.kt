package com.calvelin.xcamera.puzzle.model

/**
 * Header.checkAndFixSelf replaces a null url, alpha or scale with "", "1" and "1".
 */
data class HeaderImageItem(
    var alpha: String, //1 透明度
    var gravity: Int, //2 方位
    var id: Int,      //3
    var scale: String, //4 缩放大小
    var switchStatus: Boolean, //5 图片开关
    var url: String,   //6 图片地址
)

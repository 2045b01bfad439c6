package com.calvelin.xcamera.location

/**
 * One value per location consumer, named by the comments below.
 */
enum class LocationObserverType {
    // 主界面
    MAIN,
    // 编辑水印里的获取天气
    WEATHER,
    // 拍照审查
    INSPECTOR,
    // 编辑水印里的地址
    WATERMARK_EDIT,
    // 选择地址界面
    LOCATION_LIST
}

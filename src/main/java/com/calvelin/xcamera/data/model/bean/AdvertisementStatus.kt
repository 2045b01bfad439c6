package com.calvelin.xcamera.data.model.bean

/**
 *
 * description: 广告数据
 */
data class AdvertisementStatus(val is_open: Boolean)

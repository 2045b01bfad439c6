/*
 * Response data giving the watermark settings' update time as a Long.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

data class WaterMarkSettingStatus(
    val updateTime: Long
): BaseResponseData()

/*
 * One recorded content value, which may be null, paired with its update time as a Long.
 */
package com.calvelin.xcamera.data.model.bean.watermark

data class OneRecordInfo(
    var content: String?,
    var updateTime: Long
)

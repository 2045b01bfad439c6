/*
 * One item, identified by integer id and type, with its non-null list of records.
 */
package com.calvelin.xcamera.data.model.bean.watermark

data class OneWatermarkItem(
    var itemId: Int,
    var itemType: Int,
    var records: List<OneRecordInfo>
)

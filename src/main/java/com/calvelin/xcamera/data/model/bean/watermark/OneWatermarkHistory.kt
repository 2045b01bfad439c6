/*
 * Groups per-item record lists under a base id and watermark id; every field is nullable.
 */
package com.calvelin.xcamera.data.model.bean.watermark

data class OneWatermarkHistory(
    var baseId: String?,
    var watermarkId: String?,
    var items: List<OneWatermarkItem>?
)

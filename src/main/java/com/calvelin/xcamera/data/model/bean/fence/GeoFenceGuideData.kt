/*
 * Bundles group and watermark identifiers, names, a group color and an update time with a list of
 * geofences.
 */
package com.calvelin.xcamera.data.model.bean.fence

class GeoFenceGuideData(
    val groupId: String,
    val groupName: String,
    val groupColor: String,
    val watermarkId: String,
    val baseId: String,
    val watermarkName: String,
    /** 更新时间 */
    val updateTime: Long,
    val fenceList: List<GeoFenceData>
)

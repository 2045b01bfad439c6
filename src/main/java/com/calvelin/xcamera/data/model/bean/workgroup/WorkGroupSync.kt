/*
 * Holds one work group's sync settings and watermark list. Equality is overridden so that two
 * instances with the same group_id and group_name are equal even when their other fields differ,
 * so sets and maps keep them as one entry.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper

/**工作组同步信息
 */
data class WorkGroupSync(
    var group_id: String,
    var group_name: String,
    var group_color: String,
    var is_sync: Boolean,
    var isHDEnable: Int,
    var watermark_list: List<WatermarkContentWrapper>,
    var onlyGroupWatermark: Int,
    var isTouched: Boolean,// 是否主动操作过
    var isDisabled: Boolean,
    var confirmPoiConfig: ConfirmPoiConfig?, //组定位开关

    var syncType: Int,

    var isAdmin: Int = 0,// 1:是管理员
    var takePhotoNotice: Int = 0,
    var memberSyncOriginPic: Int = 0,// 1: members sync the original photo, without the watermark
    var closeOfficialWatermark: Int = 0,
    var vip: VipStatus? = null,
) {
    // 只用 id 计算哈希，equals 同时比较 id 和名称
    override fun hashCode(): Int {
        // Hashing only group_id stays consistent with equals, because equal objects always share
        // an id; objects with the same id but different names simply collide.
        return group_id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WorkGroupSync

        if (group_id != other.group_id) return false
        if (group_name != other.group_name) return false

        return true
    }

}

/*
 * Work group settings pairing group identity and color with sync, official watermark, admin and
 * VIP fields.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

data class SyncNoWaterMark(
    var groupId: String,
    var group_name: String,
    var group_color: String,
    var memberSyncOriginPic: Int = 0,
    var closeOfficialWatermark :Int = 0,
    var isAdmin: Int,
    var vip: VipStatus?
)

/*
 * Holds one work group's details from a response and derives VIP answers from its vip field:
 * whether the group is VIP, and whether raw-picture sync is on.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import com.calvelin.android.framework.log.CollectionUtils
import xhey.com.network.model.BaseResponseData

data class WorkGroupInfo(
    var group_name: String,
    var group_color: String,
    var group_role: Int,
    var invite_id: String,
    var people_number: Int,
    var vip: VipStatus?,
    var role: Int,
    var industryType: String,
    var industryName: String,
    var syncType: Int,
    var noticeType: Int,
) : BaseResponseData() {
    /**是否开启原片*/
    fun isSyncRawPicture(): Boolean {
        // A null vip, a non-VIP status or an empty item list all mean sync is off.
        if (vip == null || !vip!!.isVip || CollectionUtils.isEmpty(vip?.items)) {
            return false
        }

        // 取第一个 type 为 1 的开关项
        val syncItem = vip!!.items!!.firstOrNull {
            it.type == 1
        } ?: return false
        // Only enable == 1 counts as on, so enable 0 or 2 returns false.
        return syncItem.enable == 1
    }

    fun isVip(): Boolean {
        return vip?.isVip ?: false
    }
}

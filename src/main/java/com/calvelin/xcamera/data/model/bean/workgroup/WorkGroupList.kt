package com.calvelin.xcamera.data.model.bean.workgroup

import com.calvelin.android.framework.log.Logger
import xhey.com.network.model.BaseResponseData
import java.io.Serializable

/**
 * 工作组列表 bean
 */
data class WorkGroupList(var groups: List<WorkGroup>) : BaseResponseData(), Serializable

/**
 * Logs a network or service hint shown to the user: [type] is serviceDown, networkError or
 * dataError, [page] the screen that showed it.
 */
fun logAbnormalHint(type: String, page: String) {
    Logger.instance.logInfo("AbnormalHint", "type=$type, page=$page")
}

/*
 * Wraps a response listing work groups' sync settings, plus unread work-report counters;
 * work_group_model defaults to 1.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

data class WorkGroupSyncList(
    var work_group_model: Int = 1,
    var readWorkReport: Boolean = false,// 是否查看消息
    var newWorkReportCountTotal: Int = 0,// 未读消息总数
    var groups: List<WorkGroupSync>,
) : BaseResponseData()

package com.calvelin.xcamera.ui.workspace.checkin

import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus

/**
 * 更新打卡规则请求参数模型
 **/
data class AttendanceRuleUpdateRequest(val userId: String,
                                       val groupId: String,
                                       val ruleChunk: AttendanceStatus.RuleBean)

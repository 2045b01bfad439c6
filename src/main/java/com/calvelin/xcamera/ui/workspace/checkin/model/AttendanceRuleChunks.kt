package com.calvelin.xcamera.ui.workspace.checkin.model

import xhey.com.network.model.BaseResponseData

/**
 * 考勤规则数据模型
 **/
class AttendanceRuleChunks(val ruleChunks: List<AttendanceStatus.RuleBean>) : BaseResponseData()

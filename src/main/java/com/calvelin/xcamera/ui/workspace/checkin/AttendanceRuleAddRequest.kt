/*
 * Carries the user, group and rule chunk that are sent when adding an attendance rule.
 */
package com.calvelin.xcamera.ui.workspace.checkin

import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus

data class AttendanceRuleAddRequest(
    val userId: String,
    val groupId: String,
    val ruleChunk: AttendanceStatus.RuleBean
)

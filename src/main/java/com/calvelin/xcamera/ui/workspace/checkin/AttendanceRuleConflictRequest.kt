/*
 * Holds the ids, the optional rule chunk id and the department and user lists for a rule-conflict
 * check.
 */
package com.calvelin.xcamera.ui.workspace.checkin

data class AttendanceRuleConflictRequest(
    val userId: String,
    val groupId: String,
    val ruleChunkId: String?,
    val type: String,
    val departIds: List<String>,
    val userIds: List<String>
)

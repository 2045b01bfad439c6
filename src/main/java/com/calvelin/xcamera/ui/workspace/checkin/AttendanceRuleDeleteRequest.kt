/*
 * Identifies the rule chunk to delete for a given user and group.
 */
package com.calvelin.xcamera.ui.workspace.checkin

data class AttendanceRuleDeleteRequest(
    val userId: String,
    val groupId: String,
    val ruleChunkId: String
)

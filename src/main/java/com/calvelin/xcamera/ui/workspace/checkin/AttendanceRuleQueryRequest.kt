/*
 * Names the user and group whose attendance rules are queried.
 */
package com.calvelin.xcamera.ui.workspace.checkin

data class AttendanceRuleQueryRequest(
    val userId: String,
    val groupId: String
)

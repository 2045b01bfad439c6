/*
 * Server response listing the department and user IDs that conflict with a rule.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model

import xhey.com.network.model.BaseResponseData

class AttendanceRuleConflict(val conflictDepartmentIDs: List<String>,
                             val conflictUserIDs: List<String>) : BaseResponseData()

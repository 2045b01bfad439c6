package com.calvelin.xcamera.ui.workspace.checkin.model

import xhey.com.network.model.BaseResponseData

/**
 * use for 重新统计考勤
 */
class RecountAttendance(val newData: Attendance.AttendanceItem) : BaseResponseData()

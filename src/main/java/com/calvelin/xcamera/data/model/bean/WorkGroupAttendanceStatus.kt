package com.calvelin.xcamera.data.model.bean

/**
 * Description: 工作组考勤状态
 *
 */

enum class WorkGroupAttendanceStatus {
    /**
     * Inserting or reordering constants shifts the ordinal of every later one.
     */
    STABLE_NEED_ATTENDANCE, //稳定需要打卡
    STABLE_NO_NEED_ATTENDANCE, //稳定不需要打卡
    FLEXIBLE_NEED_ATTENDANCE, //灵活需要打卡
    FLEXIBLE_NO_NEED_ATTENDANCE, //灵活不需要打卡
}

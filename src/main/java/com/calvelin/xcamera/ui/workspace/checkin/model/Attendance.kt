/*
 * Response payload for an attendance summary, with attended and unattended counts, per-item
 * records that nest check-in buckets with photo timings and rules, plus users, rule chunks and a
 * list of strings named noPunchClock.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model

import xhey.com.network.model.BaseResponseData

/**
 * attendanceDatas is the only mutable and nullable list, so callers can replace it after parsing,
 * while users may be null and ruleChunks may not.
 */
class Attendance(val attendanceCount: Int, val unAttendanceCount: Int, var attendanceDatas: ArrayList<Attendance.AttendanceItem>?, val canViewOthers: Boolean, val photoCount: Int, val userRole: Int, val users: List<Attendance.User>?, val ruleChunks: List<Attendance.Chunk>, val noPunchClock: List<String>) :
    BaseResponseData() {

    class AttendanceItem(val attendanceType: Int,
                         val attendanceTypeFmt: String,
                         val date: String,
                         val photoCount: Int,
                         val status: Int,
                         val userID: String,
                         val workHoursStatus: Int,
                         val workSecond: Int,
                         val bucket: List<Attendance.CheckinItem>?,
                         val ruleChunkID: String,
                         val ruleChunkName: String?) {

        /**
         * Builds a placeholder item in which only the rule chunk ID and name are set. Numbers are
         * zero, strings are empty and bucket is null.
         */
        constructor(ruleChunkID: String, ruleChunkName: String) : this(0, "", "", 0, 0, "", 0, 0, null, ruleChunkID, ruleChunkName)
    }

    /**
     * Each bucket entry pairs an on-work and an off-work Timing with the Rule that applies to
     * them.
     */
    class CheckinItem(val num: Int, val photoCount: Int, val offWork: Attendance.Timing, val onWork: Attendance.Timing, val rule: Attendance.Rule)

    class Timing(val address: String, val mediaType: Int, val photoSmallURL: String, val photoURL: String, val photoTime: String, val photoDate: String?, val status: Int)
    class Rule(val attendanceTimeID: Int, val startTime: Int, val endTime: Int)

    class User(val userHeader: String, val userID: String, val userName: String)

    class Chunk(val ruleChunkID: String, val ruleChunkName: String)
}

/*
 * Describes a response about a group's photos for a date: the group's name and latest photo and
 * uploader counts, plus a list of people, each with profile fields, photos and attendance data.
 * Attendance breaks down into buckets, and each bucket may hold an on-work and an off-work photo
 * record with URLs, time, date and address. OnWork and OffWork declare identical fields. Every
 * property is a read-only val with a null, zero or false default, so a newly constructed instance
 * carries only those defaults.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean
import xhey.com.network.model.BaseResponseData

class WorkPicMember : BaseResponseData() {
    val date: String? = null
    /**
     * Nullable, so callers must check for null as well as for an empty list.
     */
    val people: List<People>? = null
    val groupName: String? = null
    val groupLatestPhotoCnt: Int = 0
    val groupLatestPhotoUserCnt: Int = 0
    val photoViewPermission: Int =0

    class People {
        val userID: String? = null
        val nickname: String? = null
        val headimgurl: String? = null
        val role: Int? = null
        val photoAggType: Int? = null
        val sourceTypeDetail: Int? = null
        /**
         * Unlike the neighbouring flags, this one is non-nullable with a false default.
         */
        val photoRoutePerm:Boolean = false
        val inGroup: Boolean? = null
        val photos: List<PhotosBean>? = null
        val attendanceData: AttendanceData? = null
        val delPerm: Boolean? = null

        class AttendanceData {
            val date: String? = null
            val userID: String? = null
            val attendanceType: Int? = null
            val attendanceTypeFmt: String? = null
            val bucket: List<Bucket>? = null
            val photoCount: Int? = null
            val workSecond: Int? = null
            val status: Int? = null
            val ruleChunkID: String? = null
            val workHoursStatus: Int? = null

            /**
             * Repeats the workSecond, status, photoCount and workHoursStatus fields of
             * AttendanceData for a single bucket, and adds optional on-work and off-work records.
             */
            class Bucket {
                val onWork: OnWork? = null
                val offWork: OffWork? = null
                val num: Int? = null
                val workSecond: Int? = null
                val status: Int? = null
                val photoCount: Int? = null
                val workHoursStatus: Int? = null

                class OnWork {
                    val photoSmallURL: String? = null
                    val photoURL: String? = null
                    val photoTime: String? = null
                    val photoDate: String? = null
                    val address: String? = null
                    val mediaType: Int? = null
                    val status: Int? = null
                }

                class OffWork {
                    val photoSmallURL: String? = null
                    val photoURL: String? = null
                    val photoTime: String? = null
                    val photoDate: String? = null
                    val address: String? = null
                    val mediaType: Int? = null
                    val status: Int? = null
                }
            }
        }
    }
}

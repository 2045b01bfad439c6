/*
 * Wraps the track-related network endpoints, each called with the current WorkGroupManager user
 * id. When that id is empty every call returns Observable.empty(), so subscribers complete without
 * any value. trackTimeRange fetches all of the user's group rules, turns a non-200 or null-data
 * reply into an error, and folds the enabled rules into the earliest start and latest end as
 * timestamps for today. The shared "HH:mm" formatter is locked on each parse because the mapping
 * runs on io threads.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.track

import android.text.TextUtils
import com.calvelin.xcamera.data.model.bean.UnauthorizedGroupResponse
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.model.AllGroupTrackUserSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.GroupTrackSettingResponse
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

object RoadmapApi {
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()
    /**
     * SimpleDateFormat keeps mutable state, so toTodayMillis parses inside a lock on it.
     */
    private val timeFormat = SimpleDateFormat("HH:mm")

    // Earliest start and latest end (as today's millis) over all enabled track rules.
    fun trackTimeRange(): Observable<Pair<Long, Long>> {
        return allGroupTrackUserSettings()
            .subscribeOn(Schedulers.io())
            .map { settings ->
                var min = Long.MAX_VALUE
                // With no enabled rules, or null rules, the pair stays (Long.MAX_VALUE, 0). Rules
                // 08:00-12:00 and 09:00-18:00 give today 08:00 and today 18:00.
                var max = 0L
                settings.rules?.forEach { rule ->
                    if (!rule.enable) return@forEach
                    min = minOf(min, toTodayMillis(rule.startTime))
                    max = maxOf(max, toTodayMillis(rule.endTime))
                }
                Pair(min, max)
            }
    }

    /**
     * Read on every call, so a user change takes effect on the next request.
     */
    private fun currentUserId(): String = WorkGroupManager.getInstance().userId

    // Converts an "HH:mm" time into a timestamp for that time today.
    private fun toTodayMillis(time: String): Long {
        val calender = Calendar.getInstance()
        // A malformed time throws ParseException, which becomes onError inside the map; only hour
        // and minute are kept from the parsed date.
        calender.time = synchronized(timeFormat) { timeFormat.parse(time) }
        val hour = calender[Calendar.HOUR_OF_DAY]
        val minute = calender[Calendar.MINUTE]
        // Resets to now so today's date is kept, then overwrites the time: "07:30" becomes today
        // 07:30:00.000 in the default time zone.
        calender.time = Date()
        calender[Calendar.HOUR_OF_DAY] = hour
        calender[Calendar.MINUTE] = minute
        calender[Calendar.SECOND] = 0
        calender[Calendar.MILLISECOND] = 0
        return calender.timeInMillis
    }

    private fun allGroupTrackUserSettings(): Observable<AllGroupTrackUserSettingResponse> {
        if (TextUtils.isEmpty(currentUserId())) return Observable.empty()
        // The thrown Exception turns a non-200 code or null data into onError for trackTimeRange.
        return networkService.queryAllGroupTrackUserSetting(currentUserId())
            .map { if (it.code == 200 && it.data != null) it.data else throw Exception() }
    }

    /**
     * Returns the raw BaseResponse; the caller checks the code itself.
     */
    fun groupTrackSetting(groupId: String): Observable<BaseResponse<GroupTrackSettingResponse>> {
        if (TextUtils.isEmpty(currentUserId())) return Observable.empty()
        return networkService.queryGroupTrackSetting(currentUserId(), groupId)
    }

    /**
     * The times are forwarded as given, with no format check here.
     */
    fun updateGroupTrackSetting(groupId: String, startTime: String, endTime: String, enable: Boolean): Observable<BaseResponse<BaseResponseData>> {
        if (TextUtils.isEmpty(currentUserId())) return Observable.empty()
        return networkService.updateGroupTrackSetting(currentUserId(), groupId, startTime, endTime, enable)
    }

    fun updateUserTrackSetting(enable: Boolean, groupId: String): Observable<BaseResponse<BaseResponseData>> {
        if (TextUtils.isEmpty(currentUserId())) return Observable.empty()
        return networkService.updateUserTrackSetting(currentUserId(), groupId, enable)
    }

    fun unauthorizedGroups(): Observable<BaseResponse<UnauthorizedGroupResponse>> {
        if (TextUtils.isEmpty(currentUserId())) return Observable.empty()
        return networkService.queryUnauthorizedGroup(currentUserId())
    }
}

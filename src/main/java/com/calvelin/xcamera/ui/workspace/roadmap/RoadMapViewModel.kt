/*
 * Drives a track-map screen for one work group, fetching members, one member's daily track and the
 * group's track settings into LiveData fields that the UI observes. Selecting a member or
 * refreshing reloads the track, which downloads an extra JSON list when the response has a track
 * URL and converts GPS coordinates on the main thread. Member loading is throttled to one
 * successful fetch per ten seconds unless forced. The remaining methods send click events to the
 * log service, and every subscription is disposed when the view model is cleared.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.app.framework.store.DataStores
import com.google.gson.Gson
import com.haibin.calendarview.Calendar
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.services.Navigator
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity
import com.calvelin.xcamera.ui.workspace.roadmap.model.GroupTrackSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.MapMemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.Photo
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackList
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackResponse
import com.calvelin.xcamera.ui.workspace.roadmap.track.RoadmapApi
import com.calvelin.xcamera.ui.workspace.sites.ui.choosesite.ResponseThrowable
import com.calvelin.xcamera.util.addTo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import java.io.ByteArrayOutputStream
import java.util.Date
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class RoadMapViewModel : ViewModel() {
    private val logTag = "RoadMapViewModel"

    val refreshSignal = MutableLiveData<Any>()
    val selectedDate = MutableLiveData<Calendar>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Every request except the track-settings calls, which go through RoadmapApi, goes through
     * this one service instance.
     */
    private var networkService = NetWorkServiceImplKt()
    val trackResponse = MutableLiveData<BaseResponse<TrackResponse>>()
    /**
     * Kept apart from the composite so that each new loadTrack can cancel only the previous track
     * request, and a stale response never overwrites a newer one.
     */
    private var trackDisposable: Disposable? = null
    val trackError = MutableLiveData<Throwable>()
    val settingError = MutableLiveData<Throwable>()
    val currentMember = MutableLiveData<MemberData>()
    val mapMemberResponse = MutableLiveData<BaseResponse<MapMemberData>>()
    /**
     * Request state for the member list: 0 while loading, 1 after a failure and 2 after a success.
     */
    val mapMemberState = MutableLiveData<Int>()
    /**
     * Elapsed-realtime millis of the last successful member fetch. Failures leave it unchanged, so
     * a retry after an error is never throttled.
     */
    private var lastMapMemberRequestTime = 0L
    val trackSettingSaved = MutableLiveData<Boolean>()
    val groupSettingResponse = MutableLiveData<BaseResponse<GroupTrackSettingResponse>>()
    /**
     * Reused list that always holds exactly one user id while a track request runs.
     */
    private val beCheckedUserIds = ArrayList<String>()
    private val disposables = CompositeDisposable()
    /**
     * Read once when the view model is created. It is a var, so reassigning it changes the group
     * for every later request and event.
     */
    var groupId: String = WorkGroupManager.getInstance().groupId
    /**
     * Picks the "place" value in the member-choose and locus events: 0 is the route screen, 1 is
     * its details screen, and any other value omits the key.
     */
    var placeType = 0

    /**
     * Starts true and becomes false only after a successful address config with a confirm status
     * other than 2.
     */
    val showTips = MutableLiveData<Boolean>(true)

    // Whether the member drawer is open; closing it clears the member search.
    val drawerOpened = MutableLiveData<Boolean>()

    // Whether the date calendar is up; it turns the calendar arrow.
    val calendarShown = MutableLiveData<Boolean>()

    /**
     * One shared converter serves every call to convertCoord, which sets its source type and point
     * before each conversion.
     */
    private val coordinateConverter = CoordinateConverter(AppContext.context)

    /**
     * Ends the separately held track request as well as the composite's subscriptions, so no
     * callback writes LiveData after the screen is gone.
     */
    override fun onCleared() {
        super.onCleared()
        trackDisposable?.dispose()
        disposables.clear()
    }

    /**
     * Replaces the pending track request with one for this user and date. Track responses are
     * delivered through trackResponse and errors through trackError.
     */
    fun loadTrack(date: String, beCheckedUserId: String) {
        beCheckedUserIds.clear()
        beCheckedUserIds.add(beCheckedUserId)
        trackDisposable?.dispose()
        // The map step runs on the IO scheduler because it may make a blocking HTTP download.
        trackDisposable = networkService.getTrack(groupId, date, beCheckedUserIds)
            .observeOn(Schedulers.io())
            .map { res ->
                if (res.data.status != 0) {
                    // Non-zero status responses pass through unchanged; the subscriber still posts
                    // them to trackResponse.
                    return@map res
                }
                Logger.instance.logDebug(logTag, "get track response,trackUrl=${res.data.peoples[0].trackURL}")
                // A blank track URL means there is no point list to fetch, so the response keeps
                // no tracks.
                if (res.data.peoples[0].trackURL.isBlank()) {
                    return@map res
                }
                val okHttpClient = OkHttpClient.Builder().build()
                val request = Request.Builder().url(res.data.peoples[0].trackURL).get().build()
                val call = okHttpClient.newCall(request)
                Logger.instance.logDebug(logTag, "download track list request")
                var response: Response? = null
                try {
                    // Synchronous download on the IO thread. Any failure is only logged, and the
                    // response is still emitted without tracks.
                    response = call.execute()
                    Logger.instance.logDebug(logTag, "download track list response")
                    val body: ResponseBody? = response.body()
                    val buffer = ByteArray(1024)
                    val stream = body?.byteStream()
                    val byteStream = ByteArrayOutputStream()
                    var length: Int? = null
                    // Copies the body in chunks of up to 1024 bytes until read returns -1.
                    while (stream?.read(buffer).also { length = it } != -1) {
                        byteStream.write(buffer, 0, length!!)
                    }
                    stream?.close()
                    byteStream.close()
                    Logger.instance.logDebug(logTag, "download track list read steam end")
                    // Kotlin's String(ByteArray) decodes as UTF-8; lenient Gson then tolerates
                    // loosely formed JSON in the downloaded list.
                    val json = String(byteStream.toByteArray())
                    val items = Gson().newBuilder().setLenient().create()
                        .fromJson(json, TrackList::class.java)
                    res.data.peoples[0].tracks = items
                } catch (exception: Exception) {
                    Logger.instance.logDebug(logTag, "download track list error", exception)
                } finally {
                    response?.close()
                }
                return@map res
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Post-processing runs on the main thread and only for status 0, but the response
                // is posted either way.
                if (it.data.status == 0) {
                    it.data.peoples.forEach { people ->
                        people.locations.forEach { location ->
                            //转换毫秒级时间戳
                            location.photos.forEach { photo -> photo.millisecond = photo.time.toLong() * 1000 }
                            //坐标转换
                            location.texts.apply {
                                // Both the location text point and its matched point are converted
                                // from GPS to AMap coordinates before the map draws them.
                                gaoDeLatLng = convertCoord(
                                    sourceLatLng = LatLng(
                                        lat.toDouble(),
                                        lng.toDouble()
                                    )
                                )
                            }
                            location.texts.coordMatch.apply {
                                gaoDeLatLng = convertCoord(
                                    sourceLatLng = LatLng(
                                        lat.toDouble(),
                                        lng.toDouble()
                                    )
                                )
                                Logger.instance.logDebug(logTag, "photo matched coord lat:${gaoDeLatLng.latitude},lng:${gaoDeLatLng.longitude}")
                            }
                        }
                        // Downloaded track points are copied into LatLng without conversion,
                        // unlike the location points above.
                        people.tracks?.items?.forEach { track ->
                            track.points?.forEach { point -> point.gaoDeLatLng = LatLng(point.lat.toDouble(), point.lng.toDouble()) }
                        }
                    }
                }
                // Posted after conversion, so observers always see filled-in millisecond times and
                // map coordinates.
                trackResponse.value = it
            }, { trackError.value = it })

    }

    /**
     * Converts a point from sourceType, GPS by default, into the AMap coordinate system using the
     * shared converter.
     */
    fun convertCoord(sourceType: CoordinateConverter.CoordType = CoordinateConverter.CoordType.GPS, sourceLatLng: LatLng): LatLng {
        coordinateConverter.from(sourceType)
        coordinateConverter.coord(sourceLatLng)
        return coordinateConverter.convert()
    }

    /**
     * Fetches the member list for the selected day, or today when none is selected. Example: the
     * last success was at 5000 ms and it is now 12000 ms; 7000 is under 10000, so an unforced call
     * returns without a request.
     */
    fun loadMapMember(force: Boolean = false) {
        val nowRequestTime = SystemClock.elapsedRealtime()
        if (!force && nowRequestTime - lastMapMemberRequestTime < 10000) {// 不是强制刷新，并且距离上一次刷新时间间隔小于10秒时，跳过
            return
        }
        mapMemberState.value = 0
        val date = CommonUtils.DateUtils2.formatDate(selectedDate.value?.timeInMillis ?: Date().time)
        // The requesting user's id is sent along with the group and date.
        networkService.requestMapMember(WorkGroupManager.getInstance().userId, groupId, date)
            .subscribe({
                lastMapMemberRequestTime = SystemClock.elapsedRealtime()
                mapMemberResponse.value = it
                mapMemberState.value = 2
            }, {
                mapMemberState.value = 1
            })
            .addTo(disposables)
    }

    /**
     * Stores the member before loading, so requestSiteCount and openPreview use the same member
     * afterward.
     */
    fun selectMember(selectedMember: MemberData) {
        currentMember.apply { value = selectedMember }
        val date = CommonUtils.DateUtils2.formatDate(selectedDate.value?.timeInMillis ?: Date().time)
        loadTrack(date, selectedMember.userID)
    }

    /**
     * The day's site count comes with the track (its totalCustomer), so this reloads the selected
     * member's track for the selected day; without a member there is nothing to count.
     */
    fun requestSiteCount() {
        val member = currentMember.value ?: return
        loadTrack(CommonUtils.DateUtils2.formatDate(selectedDate.value?.timeInMillis ?: Date().time), member.userID)
    }

    /**
     * The photo list is serialized into DataStores under a fixed key before the preview activity
     * opens; only the position and ids are passed directly.
     */
    fun openPreview(activity: FragmentActivity, list: ArrayList<Photo>, position: Int) {
        DataStores.put("_preview_data_key", String::class.java, Gson().toJson(list))
        WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(activity, currentMember.value?.userID, "", groupId, position, false, "photoRoute")
    }

    /**
     * Any error is swallowed, so showTips keeps its last value.
     */
    fun loadAddressConfig() {
        networkService.addressConfig(groupId)
            .subscribe({
                if (it.data.status == 0) {
                    showTips.value = it.data.confirmPoiStatus == 2
                }
            }, SilentErrorConsumer)
            .addTo(disposables)
    }

    // workgroup_photoRoute_click
    fun reportPhotoRouteClick(clickItem: String) {
        // Group role 1 is reported as chiefManager, 2 as manager, and anything else as member; the
        // other role-tagged events use the same mapping.
        val role = when (TodayApplication.getApplicationModel().groupRole) {
            1 -> "chiefManager"
            2 -> "manager"
            else -> "member"
        }
        ServiceLocator.getInstance(com.calvelin.android.framework.services.LogService::class.java).logEvent("workgroup_photoRoute_click",
            JsonHelper.JsonBuilder().apply {
                put("clickItem", clickItem)
                put("role", role)
                put("groupID", groupId)
            }.json
        )
    }

    // workgroup_photoRoute_memberChoose_click
    fun reportMemberChooseClick(clickItem: String) {
        val jsonBuilder = JsonHelper.JsonBuilder()
        jsonBuilder.put("clickItem", clickItem)
        // Values of placeType other than 0 or 1 send the event without a place.
        if (placeType == 0) {
            jsonBuilder.put("place", "photoroute")
        } else if (placeType == 1) {
            jsonBuilder.put("place", "photoroutedetails")
        }
        jsonBuilder.put("groupID", groupId)
        ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_photoRoute_memberChoose_click", jsonBuilder.json)
    }

    // workgroup_photoRoute_locus_date_memberchoose_click
    fun reportLocusDateMemberChoose(clickItem: String) {
        val role = when (TodayApplication.getApplicationModel().groupRole) {
            1 -> "chiefManager"
            2 -> "manager"
            else -> "member"
        }
        val jsonBuilder = JsonHelper.JsonBuilder()
        jsonBuilder.put("clickItem", clickItem)
        jsonBuilder.put("role", role)
        if (placeType == 0) {
            jsonBuilder.put("place", "photoroute")
        } else if (placeType == 1) {
            jsonBuilder.put("place", "photoroutedetails")
        }
        jsonBuilder.put("groupID", groupId)
        ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_photoRoute_locus_date_memberchoose_click", jsonBuilder.json)
    }

    // workgroup_photoRoute_setting_click
    fun reportSettingClick(clickItem: String) {
        val role = when (TodayApplication.getApplicationModel().groupRole) {
            1 -> "chiefManager"
            2 -> "manager"
            else -> "member"
        }
        ServiceLocator.getInstance(com.calvelin.android.framework.services.LogService::class.java).logEvent("workgroup_photoRoute_setting_click",
            JsonHelper.JsonBuilder().apply {
                put("clickItem", clickItem)
                put("role", role)
                put("groupID", groupId)
            }.json
        )
    }

    // workgroup_photoRoute_locus_setting 位置打点时间段设置
    fun reportLocusSetting(status: Boolean, startTime: String, endTime: String) {
        ServiceLocator.getInstance(com.calvelin.android.framework.services.LogService::class.java).logEvent(
            "workgroup_photoRoute_locus_setting", JsonHelper.JsonBuilder().apply {
                // The time window is sent only when tracking is open, formatted as start-end.
                put("locusStatus", if (status) "open" else "close")
                if (status)
                    put("locusTime", "$startTime-$endTime")
                put("groupID", groupId)
            }.json
        )
    }

    // workgroup_photoRoute_details_click
    fun reportDetailsClick(clickItem: String) {
        val role = when (TodayApplication.getApplicationModel().groupRole) {
            1 -> "chiefManager"
            2 -> "manager"
            else -> "member"
        }
        ServiceLocator.getInstance(com.calvelin.android.framework.services.LogService::class.java).logEvent("workgroup_photoRoute_details_click",
            JsonHelper.JsonBuilder().apply {
                put("clickItem", clickItem)
                put("role", role)
                put("groupID", groupId)
            }.json
        )
    }

    /**
     * The result lands in groupSettingResponse, whose user config updateTrackEnable later edits in
     * place.
     */
    fun loadTrackSettings() {
        RoadmapApi.groupTrackSetting(groupId)
            .subscribe(
                { response -> groupSettingResponse.value = response },
                { throwable -> settingError.value = throwable }
            ).addTo(disposables)
    }

    /**
     * Returns the request without subscribing; the caller subscribes and owns the disposal,
     * because it is not added to disposables.
     */
    fun saveLocusTime(startTime: String, endTime: String, isAutoSave: Boolean): Observable<BaseResponse<BaseResponseData>> =
        RoadmapApi.updateGroupTrackSetting(groupId, startTime, endTime, isAutoSave)


    /**
     * Sets the cached user config before the server confirms it, then updates the server and
     * fetches the track time range. back receives the requested state on success, or the opposite
     * if the update fails before confirmation.
     */
    fun updateTrackEnable(enable: Boolean, back: androidx.core.util.Consumer<Boolean>) {
        groupSettingResponse.value?.data?.userConfig?.enable = enable

        // Set when SettingResultMapper delivers the confirmed state, so a later failure of the
        // time-range fetch does not send a second, contradicting value to back.
        var reported = false
        RoadmapApi.updateUserTrackSetting(enable, groupId)
            .flatMap(SettingResultMapper(enable, androidx.core.util.Consumer<Boolean> { reported = true; back.accept(it) }))
            .subscribe(
                TrackRangeConsumer
                , {
                    // On failure before the update is confirmed, the callback gets the opposite of
                    // the requested state, e.g. enable=true reports false, so the caller can revert its toggle.
                    if (!reported) {
                        back.accept(!enable)
                    }
                    // Errors from both the update and the time-range fetch reach settingError.
                    settingError.value = it
                }
            ).addTo(disposables)
    }

    /**
     * Error consumer that drops the throwable, used where a failed request should leave the UI as
     * it is.
     */
    private object SilentErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        private fun ignoreError(it: Throwable) {
        }
    }

    /**
     * Checks the settings update response, reports the confirmed enable state through the
     * callback, and then chains the track time-range request.
     */
    private class SettingResultMapper(
        private val enable: Boolean,
        private val callback: androidx.core.util.Consumer<Boolean>
    ) : Function<BaseResponse<BaseResponseData>, ObservableSource<Pair<Long, Long>>> {
        override fun apply(it: BaseResponse<BaseResponseData>): ObservableSource<Pair<Long, Long>> {
            // A code other than 200, missing data or a non-success status throws, which sends the
            // chain to the subscriber's error handler before the callback runs.
            if (it.code != 200 || it.data == null || it.data.status != BaseResponseData.STATUS_SUCCESS) {
                throw ResponseThrowable(it)
            }
            if (enable) {
                callback.accept(true)
            } else {
                callback.accept(false)
            }

            // The range request is only made after a confirmed update.
            return RoadmapApi.trackTimeRange()
        }
    }

    /**
     * Passes the fetched range to the navigator when it is ordered. Example: (8, 18) calls
     * setRange(8, 18), while (5, 5) or (9, 3) calls reset.
     */
    private object TrackRangeConsumer : Consumer<Pair<Long, Long>> {
        override fun accept(it: Pair<Long, Long>) {
            if (it.first < it.second)
                ServiceLocator.getInstance(Navigator::class.java).setRange(
                    it.first, it.second)
             else
                ServiceLocator.getInstance(Navigator::class.java).reset()
        }
    }
}

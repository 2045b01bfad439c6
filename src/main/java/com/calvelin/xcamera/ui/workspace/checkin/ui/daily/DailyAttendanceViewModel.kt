/*
 * Holds the daily attendance screen's state and loads it from the network for the selected date,
 * group and user/department filters. loadAttendanceData runs three requests in a fixed chain:
 * attendance, then photo statistics, then site counts. Each result is written to LiveData before
 * the next request starts. The attendance step sets canViewOthers, and the two later steps read it
 * to cut their lists down to the current user. The photo and site-count lists each keep their own
 * paging cursor, which later loadPhotoStatistics and loadSiteCount calls send back.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.daily

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsData
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsOnePerson
import com.calvelin.xcamera.ui.workspace.checkin.model.convertPhotoStatisticsList
import com.calvelin.xcamera.ui.workspace.roadmap.model.Visitor
import com.calvelin.xcamera.ui.workspace.roadmap.model.VisitorData
import com.calvelin.xcamera.util.plusAssign
import io.reactivex.disposables.CompositeDisposable
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import java.util.Date

class DailyAttendanceViewModel : ViewModel() {
    /**
     * Callers can read the service but only this class can replace it.
     */
    var networkService = NetWorkServiceImplKt()
        private set
    /**
     * Read once when the view model is created; later group switches in WorkGroupManager are not
     * seen unless this is reassigned.
     */
    var groupId: String = WorkGroupManager.getInstance().groupId

    val attendanceResponseLiveData = MutableLiveData<BaseResponse<Attendance>>()
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * Sent as "yyyy-MM-dd"; loadAttendanceData passes the same string as both start and end, so
     * one day is queried.
     */
    var date = Date()
    private val dateFormat = CommonUtils.DateUtils2.getSimpleDateFormat("yyyy-MM-dd")

    /**
     * An empty value asks for the first page; each successful response stores the cursor for the
     * next page.
     */
    private var photoPageCond = ""
    val photoStatisticsLiveData = MutableLiveData<ArrayList<PhotoStatisticsOnePerson>>()
    /**
     * Stays false until a successful attendance response arrives, so until then the lists show
     * only the current user.
     */
    private var canViewOthers = false

    val routePersonsLiveData = MutableLiveData<ArrayList<Visitor>>()

    var visitorPageCond: String = ""
        private set

    /**
     * Receives a status-only copy of every photo and site-count response, including ones with a
     * non-zero status.
     */
    val responseLiveData = MutableLiveData<BaseResponse<BaseResponseData>>()

    private val disposables = CompositeDisposable()

    /**
     * Despite the name, true means no more photo pages should be requested; loadPhotoStatistics
     * stops when it is set.
     */
    val loadingState = MutableLiveData<Boolean>().apply { value = false }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()

    }

    fun loadAttendanceData() {
        val dateString = dateFormat.format(date)
        // Resetting both cursors and the end flag makes the chain start again from the first page
        // of each list.
        photoPageCond = ""
        visitorPageCond = ""
        loadingState.value = false
        val disposable = networkService.queryAttendance(WorkGroupManager.getInstance().userId, groupId, dateString, dateString,selectedUserIds,selectedDepartmentIds).flatMap {
            attendanceResponseLiveData.value = it
            // canViewOthers is set here so the two later steps in the chain filter with the new
            // value.
            if (it.data != null && it.data.status == 0) {
                canViewOthers = it.data.canViewOthers
            }
            networkService.groupPhotoStatistics(WorkGroupManager.getInstance().userId, groupId, dateFormat.format(date), photoPageCond,selectedUserIds,selectedDepartmentIds)
        }.flatMap {
            handlePhotoStatisticsData(WorkGroupManager.getInstance().userId, it)
            //获取外勤点个人统计数据
            networkService.getSiteCountInAttendance(
                groupId,
                dateFormat.format(date), visitorPageCond,selectedUserIds,selectedDepartmentIds
            )
        }.subscribe({
            handleVisitorData(it)
        }, {
            errorLiveData.value = (it)
        })
        disposables += disposable
    }

    //获取外勤点个人统计数据
    fun loadSiteCount() {
        // Fetches the page after visitorPageCond. It has no end-of-pages guard, so calling it
        // again after the last page repeats the request.
        val disposable = networkService.getSiteCountInAttendance(
            groupId,
            dateFormat.format(date), visitorPageCond,selectedUserIds,selectedDepartmentIds
        ).subscribe({
            handleVisitorData(it)
        }, {
            errorLiveData.value =(it)
        })
        disposables += disposable
    }

    private fun handleVisitorData(responseBody: BaseResponse<VisitorData>) {
        responseLiveData.value = responseBody.toBaseResponseData()
        if (responseBody.data.status == 0) {

            // The list is replaced with the new page, not appended; the observer has to merge
            // pages itself.
            visitorPageCond = responseBody.data.pageCond
            routePersonsLiveData.value = if (!canViewOthers) {
                responseBody.data.routePersons.filter {
                    it.userID == WorkGroupManager.getInstance().userId
                }.let {
                    ArrayList(it)
                }
            } else {
                ArrayList(responseBody.data.routePersons)
            }
        }
    }


    fun loadPhotoStatistics() {
        // Skips the request once handlePhotoStatisticsData has marked the last page.
        if (loadingState.value == true) {
            return
        }
        val disposable = networkService.groupPhotoStatistics(
            WorkGroupManager.getInstance().userId,
            groupId, dateFormat.format(date), photoPageCond,selectedUserIds,selectedDepartmentIds
        ).subscribe({
            handlePhotoStatisticsData(WorkGroupManager.getInstance().userId, it)
        }, {
            errorLiveData.value =(it)
        })
        disposables += disposable
    }

    private fun handlePhotoStatisticsData(userId: String, response: BaseResponse<PhotoStatisticsData>) {
        responseLiveData.value = response.toBaseResponseData()
        if (response.data.status == 0) {
            photoPageCond = response.data.pageCond
            // Without permission only the entry whose userID matches userId is kept, so the list
            // has at most one entry for this user, or none.
            photoStatisticsLiveData.value = convertPhotoStatisticsList(WorkGroupManager.getInstance().userId, response.data).
                                                    let { if(!canViewOthers){ArrayList(it.filter { person -> person.userID == userId })}else it }
            // For example, pageCond "" means this was the last page. With canViewOthers false
            // there is nothing more to show. Either case sets the end flag.
            if (response.data.pageCond.isEmpty() || !canViewOthers) {
                loadingState.value = true
            }
        }
    }

    /**
     * Copies code, msg, toast_msg, and data's status and msg into a new response, so typed
     * responses can be published through one LiveData type.
     */
    private fun BaseResponse<out BaseResponseData>.toBaseResponseData(): BaseResponse<BaseResponseData> {
        val response = BaseResponse<BaseResponseData>()
        response.code = code
        response.msg = msg
        response.toast_msg = toast_msg
        val data = BaseResponseData()
        data.status = this.data.status
        data.msg = this.data.msg
        response.data = data
        return response
    }

    var statisticsType = 0
    /**
     * Both lists are sent with every request, so edits apply from the next load call.
     */
    val selectedUserIds: ArrayList<String> = ArrayList<String>()
    val selectedDepartmentIds: ArrayList<String> = ArrayList<String>()
    val members = ArrayList<Member>()

    companion object

}

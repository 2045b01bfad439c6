/*
 * A ViewModel that fetches one user's attendance, attendance recounts and one-day photo statistics
 * for the current work group, and publishes each result or error on its own LiveData. Each load
 * method subscribes to a network call, sending success to the matching response LiveData and
 * failure to the matching error LiveData. Every subscription joins one CompositeDisposable that is
 * cleared in onCleared. Attendance and photo-statistics loads keep a handle to their latest
 * request so a new call disposes the previous one, while recount requests run side by side.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.monthly

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsData
import com.calvelin.xcamera.ui.workspace.checkin.model.RecountAttendance
import com.calvelin.xcamera.util.plusAssign
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Date
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

class MonthlyAttendanceViewModel : ViewModel() {

    /**
     * Read once when the ViewModel is built, unlike userId, which is read from WorkGroupManager on
     * every request.
     */
    private val groupId = WorkGroupManager.getInstance().groupId

    private val networkService = NetWorkServiceImplKt()

    /**
     * Turns the Date given to loadPhotoStatistics into a year-month-day string for the request.
     */
    private val dateFormat = CommonUtils.DateUtils2.getSimpleDateFormat("yyyy-MM-dd")

    private var attendanceDisposable: Disposable? = null

    private var photoStatisticsDisposable: Disposable? = null

    private val compositeDisposable = CompositeDisposable()

    val attendanceLiveData = MutableLiveData<BaseResponse<Attendance>>()
    val recountLiveData = MutableLiveData<BaseResponse<RecountAttendance>>()
    val attendanceErrorLiveData = MutableLiveData<Throwable>()
    val recountErrorLiveData = MutableLiveData<Throwable>()


    val photoStatisticsErrorLiveData = MutableLiveData<Throwable>()
    val photoStatisticsLiveData = MutableLiveData<BaseResponse<PhotoStatisticsData>>()

    fun loadAttendance(startDate: String, endDate: String, userID: String) {
        // Disposing the previous request keeps an older, slower response from overwriting a newer
        // one on attendanceLiveData.
        this.attendanceDisposable?.dispose()

        this.attendanceDisposable = this.networkService.queryAttendance(WorkGroupManager.getInstance().userId, this.groupId, startDate, endDate, listOf(userID), listOf())
            .subscribe(
                {
                    // LiveData.setValue must run on the main thread, so the service's observable
                    // has to deliver there.
                    this.attendanceLiveData.value = it
                },
                {
                    this.attendanceErrorLiveData.value = it
                }
            ).also { compositeDisposable.add(it) }

    }

    fun loadRecountAttendance(date: String, recountUserID: String) {
        this.compositeDisposable.add(
            this.networkService.recountAttendance(date, recountUserID, WorkGroupManager.getInstance().userId, groupId)
                .subscribe(
                    { this.recountLiveData.value = it },
                    { this.recountErrorLiveData.value = it }
                )
        )

    }


    fun loadPhotoStatistics(userID: String, date: Date) {
        this.photoStatisticsDisposable?.dispose()
        this.photoStatisticsDisposable = this.networkService.photoStatisticsOnePerson(WorkGroupManager.getInstance().userId, this.groupId, this.dateFormat.format(date), userID)
            .subscribe(
                { this.photoStatisticsLiveData.value = it },
                { this.photoStatisticsErrorLiveData.value = it }
            ).also { this.compositeDisposable.plusAssign(it) }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription still running, so no callback writes to LiveData after the
        // ViewModel is gone.
        this.compositeDisposable.clear()
    }

}

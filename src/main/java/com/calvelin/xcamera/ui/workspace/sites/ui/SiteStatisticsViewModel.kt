/*
 * Runs a work group's site-statistics network calls: setting the error range, loading the location
 * config and closing statistics. Each call writes its success to one LiveData and its throwable to
 * a paired one, so observers watch both. All subscriptions go into compositeDisposable, and
 * onCleared clears it so no callback fires after the owner is gone. groupId starts as
 * WorkGroupManager's current group, and callers may overwrite it before making a request.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.location.LocationConfigResponse
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class SiteStatisticsViewModel : ViewModel() {
    private var errorRangeDisposable: Disposable? = null
    private var closeDisposable: Disposable? = null
    var groupId: String = WorkGroupManager.getInstance().groupId
    private var networkService = NetWorkServiceImplKt()
    val errorRangeResult = MutableLiveData<BaseResponse<BaseResponseData>>()
    val errorRangeError = MutableLiveData<Throwable>()
    private val compositeDisposable = CompositeDisposable()
    val poiStatus = MutableLiveData<Int>()
    val locationConfigResult = MutableLiveData<BaseResponse<LocationConfigResponse>>()
    val locationConfigError = MutableLiveData<Throwable>()


    val closeError = MutableLiveData<Throwable>()
    val closeResult = MutableLiveData<BaseResponse<BaseResponseData>>()

    /**
     * 用户角色
     */
    private val userRole: String = when (TodayApplication.getApplicationModel().groupRole) {
        // Role 1 gives chiefManager, 2 gives manager, and any other value gives member. The role
        // is read once, when the view model is built.
        1 -> "chiefManager"
        2 -> "manager"
        else -> "member"
    }

    fun fetchErrorRange(range: Int) {
        // Disposing the previous request first means only the latest range's result reaches
        // errorRangeResult. For example, calling with 50 and then quickly with 100 posts only the
        // response for 100.
        errorRangeDisposable?.dispose()
        errorRangeDisposable = networkService.setErrorRange(WorkGroupManager.getInstance().userId, groupId, range).subscribe({
            // Assigning value instead of posting it requires this callback to run on the main
            // thread.
            errorRangeResult.value = it
        }) { err -> errorRangeError.value = err }.also { it?.addTo(compositeDisposable) }
    }

    fun requestLocationConfig() {
        // No earlier request is disposed here, so repeated calls can each deliver a result.
        networkService.locationConfig(WorkGroupManager.getInstance().userId, groupId).subscribe({
            locationConfigResult.value = it
        }) {
            locationConfigError.value = it
        }.addTo(compositeDisposable)
    }

    fun requestCloseStatistics() {
        closeDisposable?.dispose()
        closeDisposable = networkService.closeSiteStatistics(WorkGroupManager.getInstance().userId, groupId).subscribe({
            closeResult.value = it
        }) {
            closeError.value = it
        }.also { it?.addTo(compositeDisposable) }
    }


    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}

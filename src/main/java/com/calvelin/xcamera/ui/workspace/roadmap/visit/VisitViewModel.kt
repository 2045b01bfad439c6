/*
 * Loads visitor lists and an address-confirmation flag for the current work group and exposes them
 * through LiveData for the visit screen. Callers set calendarLiveData, memberIds and departmentIds
 * as filters, then call loadVisitors. Each response with status 0 stores its pageCond, so the next
 * call continues from it. Every subscription goes into one CompositeDisposable, which is cleared
 * when the ViewModel is cleared.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.visit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.haibin.calendarview.Calendar
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.model.VisitorData
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import java.util.Date

class VisitViewModel : ViewModel() {
    private var networkService: NetWorkServiceImplKt = NetWorkServiceImplKt()

    private val disposables = CompositeDisposable()

    val calendarLiveData: MutableLiveData<Calendar> = MutableLiveData()

    private val statusLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * Paging cursor sent with each visitor request: it starts empty, so the first call sends "",
     * and later calls send the pageCond of the last status-0 response.
     */
    val pageCondLiveData = MutableLiveData("")

    val memberIds = ArrayList<String>()

    val departmentIds = ArrayList<String>()

    /**
     * Starts true and changes only when an address config response has status 0.
     */
    val confirmLiveData: MutableLiveData<Boolean> = MutableLiveData(true)

    var groupId: String

    val visitorLiveData: MutableLiveData<BaseResponse<VisitorData>> = MutableLiveData()

    init {
        // Read once at construction; the value stays fixed unless groupId is reassigned.
        groupId = WorkGroupManager.getInstance().groupId
    }

    fun loadVisitors() {
        // With no calendar day selected, the current time is used.
        val date = CommonUtils.DateUtils2.formatDate(calendarLiveData.value?.timeInMillis ?: Date().time)
        networkService.requestVisitors(groupId, pageCondLiveData.value ?: "", date, departmentIds, memberIds)
            .subscribe({
                           // Published before the status check, so observers also receive
                           // responses whose status is not 0, while the cursor advances only on
                           // status 0.
                           visitorLiveData.value = it
                           if (it.data.status == 0) {
                               pageCondLiveData.value = it.data.pageCond
                               // loaded
                               statusLiveData.value = 2
                           }
                       }, {
                           // error
                           statusLiveData.value = 1
                       }).addTo(disposables)
    }

    fun loadAddressConfig() {
        networkService.addressConfig(groupId)
            .subscribe({
                           if (it.data.status == 0) {
                               // For example, confirmPoiStatus 1 yields false; a failed request
                               // goes to SilentErrorConsumer and leaves the previous value in
                               // place.
                               confirmLiveData.value = it.data.confirmPoiStatus == 2
                           }
                       }, SilentErrorConsumer).addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops responses that arrive after clearing from writing into the LiveData
        // fields.
        disposables.clear()
    }

    fun trackItemClick(clickItem: String) {
        val properties = JsonHelper.JsonBuilder()
        properties.put("clickItem", clickItem)
        properties.put("groupID", groupId)
        // The event carries clickItem and groupID as JSON properties.
        ServiceLocator.getInstance(LogService::class.java).logEvent("click_page_workgroup_visit_route_member_list", properties.json)
    }

    private object SilentErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // keep silent
        }
    }
}

/*
 * Loads customers near the current location for the work groups that have customer confirmation
 * enabled, and exposes groups, the chosen group, customers, page state and a loading flag as
 * LiveData. refreshCustomers drives the flow: it reads the location from CustomerVisitedManager,
 * gets the filtered group list through getWorkGroupList, queries nearby customers for those group
 * ids and marks which one is checked. When no two-part location exists, it picks a page state from
 * permission and network checks instead. The report methods log analytics events built from the
 * current page state and selection.
 */
package com.calvelin.xcamera.ui.bottomsheet.customer

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.Manifest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.Customer
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.addTo
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

class CustomerViewModel : ViewModel() {
    private val networkService = NetWorkServiceImplKt()
    /**
     * Holds every subscription started here; onCleared clears it so pending requests no longer
     * deliver results.
     */
    private val disposables = CompositeDisposable()

    private val workGroupsData = MutableLiveData<List<WorkGroupSync>>()
    val workGroups: LiveData<List<WorkGroupSync>> = workGroupsData

    private val selectedWorkGroupData = MutableLiveData<WorkGroupSync>()
    val selectedWorkGroup: LiveData<WorkGroupSync> = selectedWorkGroupData

    private val customersData = MutableLiveData<List<Customer>>()
    val customers: LiveData<List<Customer>> = customersData

    private val pageStateData = MutableLiveData<PageState>()
    val pageState: LiveData<PageState> = pageStateData

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData
    /**
     * customerId and groupId preselect a customer on the next successful refresh only, then are
     * reset to empty.
     */
    var customerId = ""
    var groupId = ""
    /**
     * Remembered across refreshes so the same customer stays checked when the preset ids are
     * empty.
     */
    var selectedCustomer: Customer? = null

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * With refresh false it wraps the stored list; otherwise it requests the list by user id and
     * unwraps it. refreshCustomers uses the default, so that path reads only the stored list. Kept
     * groups must have is_sync set and a config whose confirmPoiStatus is 2.
     */
    private fun getWorkGroupList(refresh: Boolean = false): Single<List<WorkGroupSync>> {
        val observable = if (!refresh) Single.just(PrefsStore.WorkGroupSettings.getWorkGroupSyncList()) else
            networkService.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId()).map(WorkGroupSyncMapper.instance)
        return observable.map {
            val groupList = ArrayList<WorkGroupSync>()
            it.forEach { wg ->
                val config = wg.confirmPoiConfig
                if (wg.is_sync && config != null && config.confirmPoiStatus == 2) {
                    groupList.add(wg)
                }
            }
            chooseLatestSync(groupList)
            // LiveData requires value to be set on the main thread, so this map has to run there.
            workGroupsData.value = groupList
            groupList
        }
    }

    // Publishes the group whose customer confirmation was switched on most recently, once per new switch time.
    private fun chooseLatestSync(workGroups: List<WorkGroupSync>) {
        // The scan compares set times as strings, and a missing time counts as empty. For times
        // "a", "c", "b", the group with "c" wins; on a tie the earlier group stays.
        var chosen = workGroups.firstOrNull()
        if (workGroups.size > 1) {
            var lastTime: String = workGroups[0].confirmPoiConfig?.confirmPoiStatusSetTime ?: ""
            workGroups.subList(1, workGroups.size).forEach {
                val currTime = it.confirmPoiConfig?.confirmPoiStatusSetTime ?: ""
                if (lastTime < currTime) {
                    lastTime = currTime
                    chosen = it
                }
            }
        }
        if (null != chosen) {
            // With stored "5" and chosen "7", the group is published and "7" is stored, so a later
            // call that again finds "7" publishes nothing.
            val lastCheckTime = SettingsStore.getString(R.string.key_last_check_customer_turn_on_time, null)
            if (lastCheckTime == null || lastCheckTime < chosen?.confirmPoiConfig?.confirmPoiStatusSetTime.orEmpty()) {
                SettingsStore.putString(R.string.key_last_check_customer_turn_on_time, chosen?.confirmPoiConfig?.confirmPoiStatusSetTime ?: "")
                selectedWorkGroupData.value = chosen
            }
        }
    }

    fun refreshCustomers() {
        // Ignores calls while a refresh is running; each path below resets the flag.
        if (true == loadingData.value) return
        loadingData.value = true
        val location = CustomerVisitedManager.customerLocationIds
        if (null != location && 2 == location.size) {
            getWorkGroupList()
                .flatMapObservable { groups ->
                    networkService.queryNearbyCustomerList(
                        groups.map { it.group_id },
                        location[0].toDouble(),
                        location[1].toDouble(),
                        "gcj02"
                    )
                }.subscribe(
                    {
                        customersData.value = ArrayList<Customer>(it.data.customers.size).apply {
                            it.data.customers.forEach { customer ->
                                customer.isCheck = if (customerId.isNotBlank() && groupId.isNotBlank()) {
                                    customer.customerID == customerId && customer.groupID == groupId
                                } else {
                                    customer.customerID == selectedCustomer?.customerID && customer.groupID == selectedCustomer?.groupID
                                }
                                if (customer.isCheck) {
                                    selectedCustomer = customer
                                }
                                add(customer)
                            }
                        }
                        pageStateData.value = PageState.AVAILABLE
                        // Clearing the preset ids here means later refreshes follow
                        // selectedCustomer.
                        customerId = ""
                        groupId = ""
                        loadingData.value = false
                    },
                    {
                        // Any failure, from the group list or from the query, ends as
                        // NETWORK_ERROR and leaves customers as they were.
                        loadingData.value = false
                        pageStateData.value = PageState.NETWORK_ERROR
                    }
                ).addTo(disposables)
        } else {
            // Checks run in order: neither location permission gives NO_LOCATION_PERMISSION, then
            // a missing network gives NETWORK_ERROR, and anything else is taken as disabled
            // location service.
            if (!PermissionHelper.isPermissionGranted(AppContext.context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionHelper.isPermissionGranted(AppContext.context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                pageStateData.value = PageState.NO_LOCATION_PERMISSION
            } else if (!CommonUtils.NetworkUtils2.isNetworkAvailable(AppContext.context)) {
                pageStateData.value = PageState.NETWORK_ERROR
            } else {
                pageStateData.value = PageState.LOCATION_SERVICE_DISABLE
            }
            loadingData.value = false
        }
    }

    /**
     * Returns false without logging when no page state is set, or when the state is AVAILABLE but
     * customers were never set. Both location states log the same page type.
     */
    fun reportPageShown(): Boolean {
        return pageState.value?.let {
            val type: String = when (it) {
                PageState.LOCATION_SERVICE_DISABLE,
                PageState.NO_LOCATION_PERMISSION -> "noLocationPermission"
                PageState.NETWORK_ERROR -> "loadFail"
                PageState.AVAILABLE -> customers.value?.let { list ->
                    if (list.isNotEmpty()) {
                        "hasCustomer"
                    } else {
                        "noCustomer"
                    }
                } ?: return false
            }
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "show_page_confirm_customer", JsonHelper.JsonBuilder().put("pageType", type).json)
            true
        } ?: false
    }

    fun reportClick(clickItem: String) {
        val jsonBuilder = JsonHelper.JsonBuilder().put("clickItem", clickItem)
        // Ids are added only for "confirm" and only when a customer is selected.
        if (selectedCustomer != null && clickItem == "confirm") {
            jsonBuilder.put("groupID", selectedCustomer!!.groupID)
            jsonBuilder.put("customerID", selectedCustomer!!.customerID)
        }
        ServiceLocator.getInstance(LogService::class.java).logEvent("click_page_confirm_customer", jsonBuilder.json)
    }

    fun reportCancel(clickItem: String) {
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "click_pop_confirm_customer_cancel", JsonHelper.JsonBuilder().put("clickItem", clickItem).json)
    }

    /**
     * Unwraps data.groups from the response; it holds no state, so the single shared instance is
     * reused.
     */
    class WorkGroupSyncMapper : Function<BaseResponse<WorkGroupSyncList>, List<WorkGroupSync>> {
        override fun apply(t: BaseResponse<WorkGroupSyncList>): List<WorkGroupSync> = t.data.groups

        companion object {
            @JvmStatic
            val instance: WorkGroupSyncMapper =
                WorkGroupSyncMapper()
        }
    }
}

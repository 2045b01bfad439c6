/*
 * Holds the state of a site detail screen for one customer in the current work group. loadDetail
 * fetches one page of the customer's detail and publishes the whole response to detailLiveData and
 * its info part to infoLiveData, or the failure to errorLiveData. navigateToSite reads the last
 * published info, so it only gets coordinates after a successful load. openPreview hands a photo
 * list to the preview screen through a shared data store, and every detail subscription is
 * collected so onCleared can end it.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.site

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.framework.store.DataStores
import com.google.gson.Gson
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationBean
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationSheet
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity
import com.calvelin.xcamera.ui.workspace.sites.model.Day
import com.calvelin.xcamera.ui.workspace.sites.model.Info
import com.calvelin.xcamera.ui.workspace.sites.model.Photo
import com.calvelin.xcamera.ui.workspace.sites.model.SiteDetail
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.math.abs
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class SiteDetailViewModel : ViewModel() {
    private var service: NetWorkServiceImplKt = NetWorkServiceImplKt()
    private val pageHistory = ArrayList<String>()

    val infoLiveData = MutableLiveData<Info>()
    val detailLiveData = MutableLiveData<BaseResponse<SiteDetail>>()
    private val operationResult = MutableLiveData<BaseResponse<BaseResponseData>>()
    private val statusResult = MutableLiveData<BaseResponse<BaseResponseData>>()
    val errorLiveData = MutableLiveData<Throwable>()
    val days = ArrayList<Day>()
    val photos = ArrayList<Photo>()

    private var disposable: Disposable? = null
    private val disposables = CompositeDisposable()
    var customerId = "0"
    /**
     * Read once at construction; callers may overwrite it, together with customerId, before
     * calling loadDetail.
     */
    var groupId: String = WorkGroupManager.getInstance().groupId
    /**
     * groupRole 1 and 2 map to named roles and any other value to "member"; the result is fixed
     * for this view model and sent with every click event.
     */
    private val role: String = when (TodayApplication.getApplicationModel().groupRole) {
        1 -> {
            "chiefManager"
        }

        2 -> {
            "manager"
        }

        else -> "member"
    }

    fun loadDetail(page: String) {
        // Disposing the previous request first means only the latest page request can publish; a
        // slower earlier response is dropped.
        disposable?.dispose()
        disposable = service
            .requestCustomerDetail(groupId, customerId, page)
            .subscribe({
                detailLiveData.value = it
                infoLiveData.value = it.data.info
            }, {
                errorLiveData.value = it
            })
        // Also added to the composite so onCleared ends an in-flight request; earlier disposed
        // ones stay there until cleared.
        disposable?.addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun openPreview(activity: FragmentActivity, list: ArrayList<Photo>, index: Int) {
        // The photo list travels as JSON under a fixed DataStores key, not in the launch call,
        // which only gets the start index.
        DataStores.put("_preview_data_key", String::class.java, Gson().toJson(list))
        WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(
            activity,
            WorkGroupManager.getInstance().userId,
            "",
            groupId,
            index,
            true,
            "siteDetail"
        )
    }

    fun navigateToSite(activity: FragmentActivity) {
        val lat = infoLiveData.value?.lat
        val lng = infoLiveData.value?.lng
        // Missing or empty coordinates, including when no detail has loaded yet, show the
        // no-location tip.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_location_tip))

            return
        }

        val mLat = lat?.toDouble() ?: 90.0
        val mLng = lng?.toDouble() ?: 180.0
        // Latitude must lie within ±90 and longitude within ±180, so for example a latitude of
        // "95.0" gets the same tip as a missing one.
        if (abs(mLat) > 90 || abs(mLng) > 180) {
            WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_location_tip))
            return
        }

        if (NavigationUtil.isAnyMapInstalled()) {
            val bean = NavigationBean()
            // The original strings, not the parsed doubles, go into the bean.
            bean.lat = lat
            bean.lon = lng
            // An empty name becomes the fixed placeholder, while a null name or null info falls to
            // else and stays null.
            val desName = when (infoLiveData.value?.customerName?.isEmpty()) {
                true -> "未命名地点"
                else -> infoLiveData.value?.customerName
            }
            bean.desName = desName
            NavigationSheet.showNavigationSheet(activity, bean)
        } else {
            // With no map app installed, a tip is shown instead of the sheet.
            WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_navigation_tip))
        }
    }

    fun reportLocationClick(clickItem: String) {
        // Each event carries the clicked item plus the role and group of this view model.
        val eventMap = JsonHelper.JsonBuilder()
        eventMap.put("clickItem", clickItem)
        eventMap.put("role", role)
        eventMap.put("groupID", groupId)
        val logService = ServiceLocator.getInstance(LogService::class.java)
        logService.logEvent("workgroup_location_statistic_alocation_page_click", eventMap.getJson())
    }
}

/*
 * Backs a site-picking screen for one work group and origin location: it fetches location config
 * and nearby sites, creates a new site, moves photos between sites and logs analytics events. Each
 * network call is an RxJava chain whose subscription is added to one CompositeDisposable, which
 * onCleared clears, and results are pushed into private MutableLiveData fields exposed through
 * getters. Creating a site chains a second nearby-sites request so the new site can be returned
 * with its distance, and that refresh also updates the nearby-sites stream. Only creation and
 * photo moves publish failures to observers; config and nearby loads just log them.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.choosesite

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.location.LocationConfigResponse
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.sites.model.NearbySite
import com.calvelin.xcamera.ui.workspace.sites.model.NearbySiteData
import com.calvelin.xcamera.ui.workspace.sites.model.Photo
import com.calvelin.xcamera.ui.workspace.sites.model.SiteInfo
import com.calvelin.xcamera.ui.workspace.sites.ui.site.Action
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * groupId and locationId are fixed for the lifetime of the instance and are sent with the requests
 * below; locationId is only passed to the nearby-sites request.
 */
class ChooseSiteViewModel(private val groupId: String, private val locationId: String) : ViewModel() {

    private val tag = "ChooseSiteViewModel"
    private val networkService = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()

    // Nearby sites state
    private val nearbySiteData = MutableLiveData<BaseResponse<NearbySiteData>>()
    /**
     * The getter hands out the MutableLiveData object itself, so the type seen by callers allows
     * them to set values too.
     */
    val nearbySiteLiveData: MutableLiveData<BaseResponse<NearbySiteData>> get() = nearbySiteData

    // Creation state
    private val createdSite = MutableLiveData<NearbySite>()
    val createdSiteLiveData: MutableLiveData<NearbySite> get() = createdSite

    // Move photos state
    private val movePhotosResult = MutableLiveData<Pair<BaseResponse<BaseResponseData>, Boolean>>()
    /**
     * The Boolean in the pair is the isCreatedLocation flag passed to movePhotos, so an observer
     * can tell a move into a just-created site from a move into an existing one.
     */
    val movePhotosLiveData: MutableLiveData<Pair<BaseResponse<BaseResponseData>, Boolean>> get() = movePhotosResult

    // Location config state
    private val locationConfigResult = MutableLiveData<BaseResponse<LocationConfigResponse>>()
    val locationConfigLiveData: MutableLiveData<BaseResponse<LocationConfigResponse>> get() = locationConfigResult

    // Error states
    private val createLocationError = MutableLiveData<Throwable>()
    val createLocationErrorLiveData: MutableLiveData<Throwable> get() = createLocationError

    private val movePhotosError = MutableLiveData<Throwable>()
    val movePhotosErrorLiveData: MutableLiveData<Throwable> get() = movePhotosError

    /**
     * Only a successful response reaches observers; a failure is logged and locationConfigLiveData
     * keeps its previous value.
     */
    fun loadLocationConfig() {
        (
            networkService.locationConfig(WorkGroupManager.getInstance().userId, groupId)
                .subscribe(
                    { response ->
                        locationConfigResult.value = response
                    },
                    { throwable ->
                        Xlog.d(tag, throwable)
                    }
                )
        ).addTo(disposables)
    }

    fun loadNearbySites() {
        (
            networkService.requestNearbySite(
                WorkGroupManager.getInstance().userId,
                groupId,
                locationId
            ).subscribe(
                { response ->
                    nearbySiteData.value = response
                },
                { throwable ->
                    Xlog.d(tag, throwable)
                }
            )
        ).addTo(disposables)
    }

    /**
     * Runs creation, then a nearby-sites refresh, in one chain, so createdSiteLiveData fires only
     * after both succeed and any failure in either step lands in createLocationErrorLiveData.
     */
    fun createLocation(name: String, photoList: List<Photo>, searchSelect: Boolean) {
        (
            networkService.createLocation(
                WorkGroupManager.getInstance().userId,
                groupId,
                name,
                photoList
            ).flatMap { newSiteResponse ->
                if (newSiteResponse.data.status != 0) {
                    // A response whose status is not 0 becomes an error here, which stops the
                    // chain before the analytics event and the refresh and sends the throwable to
                    // createLocationError.
                    throw ResponseThrowable(newSiteResponse)
                }
                // Report creation event
                reportCreateLocation(newSiteResponse.data.info!!, searchSelect)
                
                // The distance starts at 0 and is overwritten once the refreshed list is searched.
                val nearbySite = NearbySite(newSiteResponse.data.info!!, 0)
                networkService.requestNearbySite(
                    WorkGroupManager.getInstance().userId,
                    groupId,
                    locationId
                ).map {
                    // The refresh also republishes the nearby list, so observers of
                    // nearbySiteLiveData see the new site without a separate load.
                    nearbySiteData.value = it
                    // The new site is matched by customerID; if it is not in the refreshed list,
                    // the elvis below leaves the distance at 0.
                    val site = it.data.locations.find { location ->
                        location.info.customerID == newSiteResponse.data.info?.customerID
                    }
                    nearbySite.distance = site?.distance ?: 0
                    nearbySite
                }
            }
            .subscribe(
                { site ->
                    createdSite.value = site
                },
                { throwable ->
                    createLocationError.value = throwable
                }
            )
        ).addTo(disposables)
    }

    fun movePhotos(srcLocationId: String, dstLocationId: String, photoList: List<Photo>, isCreatedLocation: Boolean) {
        // Photos with a null photoID are dropped, e.g. three photos where one has no ID send two
        // IDs; an empty list sends an empty ArrayList.
        val photoIds = photoList.mapNotNull { it.photoID }
        (
            networkService.movePhotos(
                WorkGroupManager.getInstance().userId,
                groupId,
                srcLocationId,
                dstLocationId,
                ArrayList(photoIds)
            ).subscribe(
                { response ->
                    movePhotosResult.value = Pair(response, isCreatedLocation)
                },
                { throwable ->
                    movePhotosError.value = throwable
                    // Unlike the load calls, a move failure is both published to
                    // movePhotosErrorLiveData and logged.
                    Xlog.d(tag, throwable)
                }
            )
        ).addTo(disposables)
    }

    /**
     * Logs a click on a site row; locationName and locationDistance are only added when info is
     * non-null, so a null info yields just the four base fields.
     */
    fun reportChooseLocationClick(info: SiteInfo?, distance: Int, action: Action, isCreated: Boolean) {
        // groupRole 1 maps to chiefManager, 2 to manager, and any other value, e.g. 0 or 3, to
        // member.
        val role = when (TodayApplication.getApplicationModel().groupRole) {
            1 -> "chiefManager"
            2 -> "manager"
            else -> "member"
        }
        val jsonBuilder = JsonHelper.JsonBuilder()
            .put("clickItem", if (isCreated) "createLocation" else "aLocation")
            .put("pageType", if (action == Action.ADD) "addPhoto" else "removePhoto")
            .put("role", role)
            .put("groupID", groupId)
        if (info != null) {
            jsonBuilder.put("locationName", info.customerName)
                .put("locationDistance", distance)
        }
        ServiceLocator.getInstance(LogService::class.java)
            .logEvent("workgroup_location_statistic_choose_location_click", jsonBuilder.json)
    }

    /**
     * Called inside the createLocation chain after the status check, so it logs only creations the
     * server reported with status 0.
     */
    private fun reportCreateLocation(info: SiteInfo, searchSelect: Boolean) {
        val role = when (TodayApplication.getApplicationModel().groupRole) {
            1 -> "chiefManager"
            2 -> "manager"
            else -> "member"
        }
        val jsonBuilder = JsonHelper.JsonBuilder()
            .put("locationName", info.customerName)
            .put("locationNameSource", if (searchSelect) "selfBuild" else "searchRecommend")
            .put("createWay", "removePhotoCreate")
            .put("role", role)
            .put("groupID", groupId)
        ServiceLocator.getInstance(LogService::class.java)
            .logEvent("workgroup_location_statistic_create_location_suc", jsonBuilder.json)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any pending requests, so their callbacks do not set LiveData after the
        // ViewModel is gone.
        disposables.clear()
    }
}

/*
 * Keeps the state of a create-site screen as LiveData: the current and the selected place, search
 * and nearby results, and the reply to creating a site. initLocation should run first so that
 * currentPlace is filled, either by reverse geocoding the last saved coordinates or with a fixed
 * default. Searches centre on the selected place, or on the current place when none is selected,
 * and saveLocation sends the current place to the server. Every network subscription goes into one
 * CompositeDisposable, which is cleared when the view model is cleared. The customer calls hand
 * their replies to consumers that the caller passes in, not to LiveData.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.create

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.data.model.bean.customer.AddCustomerResponse
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.sites.model.NewSiteData
import com.calvelin.xcamera.util.addTo

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class CreateSiteViewModel: ViewModel() {

    private val networkService = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()


    val searchResults = MutableLiveData<ArrayList<AddressItem>>()
    val nearbyPlaces = MutableLiveData<ArrayList<AddressItem>>()
    val selectedPlace = MutableLiveData<AddressItem>()
    val currentPlace = MutableLiveData<AddressItem>()
    val siteResult = MutableLiveData<BaseResponse<NewSiteData>>()

    /**
     * Holds the latest search so that a new query can dispose the old one before its late reply
     * overwrites newer results.
     */
    private var searchDisposable: Disposable? = null
    private var addressDisposable: Disposable? = null
    val searchError = MutableLiveData<Throwable>()
    val addressError = MutableLiveData<Throwable>()


    fun initLocation() {
        val lastLocation =
            PrefsStore.getLocationLatLng()
        if (lastLocation != null && lastLocation.isNotEmpty()) {
            requestAddress(lastLocation[0].toDouble(), lastLocation[1].toDouble())
        } else {
            // With no saved location, a fixed default place and its coordinates stand in as the
            // current place.
            currentPlace.value = AddressItem(
                "",
                "",
                address = "北京天安门",
                district = "",
                city = "",
                lat = 39.90865815,
                lng = 116.397475,
                formattedAddress = "北京天安门"
            )
        }
    }


    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }


    fun searchPlaces(queryName: String) {
        // The old search is disposed even when the new query is empty, so a late reply cannot
        // refill the list that was just cleared.
        searchDisposable?.dispose()
        if (TextUtils.isEmpty(queryName)) {
            searchResults.value = ArrayList()
            return
        }
        // The coordinate system is chosen from the application model on each call, so every
        // request matches the current setting.
        val coordSys = if (TodayApplication.getApplicationModel().isGcj02()) "gcj02" else "wgs84"
        // If neither place is set, the search is centred at 0.0, 0.0.
        val currentCenter = selectedPlace.value ?: currentPlace.value
        searchDisposable = networkService.requestPlaceTextV2(
            currentCenter?.lat ?: 0.0,
            currentCenter?.lng ?: 0.0,
            queryName,
            coordSys
        ).subscribe({
            // A null reply, or a reply without data, leaves the previous results in place.
            it?.data?.let { response ->
                searchResults.postValue(response.places)
            }

        }, {
            // Replaces the results with an empty list, so observers are notified.
            searchResults.postValue(ArrayList())
        }).apply {
            this.addTo(disposables)
        }
    }

    fun setSelectedPlace(place: AddressItem) {
        selectedPlace.value = place
    }

    fun setCurrentPlace(place: AddressItem) {
        currentPlace.value = place
    }

    fun searchNearby(lat: Double, lng: Double) {
        val coordSys = if (TodayApplication.getApplicationModel().isGcj02()) "gcj02" else "wgs84"
        // This subscription is not kept in a field, so overlapping calls all post their results.
        // Only replies with code 200 update nearbyPlaces, and errors are dropped.
        networkService.requestPlaceAroundV2(lat, lng, coordSys).subscribe({
            if (it?.code == 200) {
                nearbyPlaces.postValue(it.data.places)
            }
        }, IgnoreErrorConsumer).addTo(disposables)
    }

    fun requestAddress(lat: Double, lng: Double) {
        // Only the newest reverse-geocoding request may set currentPlace; the previous one is
        // disposed first.
        addressDisposable?.dispose()
        val coordSys = if (TodayApplication.getApplicationModel().isGcj02()) "gcj02" else "wgs84"
        addressDisposable = networkService.requestAddressGroup(
            lat,
            lng,
            coordSys,
            ArrayList(),
            ArrayList(),
            null,
            null,
            ArrayList(),
            ArrayList()
        ).subscribe({
            // The poi of the reply becomes the place name, and the coordinates that were asked for
            // are kept.
            currentPlace.value =
                AddressItem(
                    it.data.locationDetail.poi,
                    "",
                    address = it.data.formatted_address,
                    district = "",
                    city = "",
                    lat,
                    lng,
                    it.data.formatted_address
                )
        }, {
            addressError.value = it
        }).apply {
            this.addTo(disposables)
        }
    }

    /** The group that saveLocation creates the site in. */
    var groupId: String = ""

    /**
     * Creates a site of the group at the current place, under the name the place holds (typed, or
     * picked from the search: the request is the same either way). The reply goes to siteResult,
     * a failure to searchError. Without a current place nothing is sent.
     */
    fun saveLocation(isManualInput: Boolean) {
        val place = currentPlace.value ?: return
        // The user id comes from the WorkGroupManager singleton. If groupId was never set, it is
        // sent as an empty string.
        networkService.createLocationByLatLng(
            WorkGroupManager.getInstance().userId,
            groupId,
            place.name,
            place.lat.toString(),
            place.lng.toString()
        ).subscribe({
            siteResult.postValue(it)
        }, {
            searchError.postValue(it)
        }).apply {
            this.addTo(disposables)
        }
    }

    /**
     * 添加或更新门店
     */


    fun addOrUpdateCustomer(
        groupID: String,
        customerId: String,
        customerName: String,
        address: String,
        contractName: String,
        contractTel: String,
        coverFile: String,
        coordSys: String,
        lat: Double,
        lng: Double,
        confirmLocation: Int,
        alternative: Int,
        onNextAdd: Consumer<BaseResponse<AddCustomerResponse>>,
        onNextUpdate: Consumer<BaseResponse<BaseResponseData>>,
        onError: Consumer<Throwable>,
        action: Int
    ) {
        // action 为 0 时添加，否则更新
        if (action == 0) {
            // An add request has no customer id but does carry alternative. Its reply goes to
            // onNextAdd.
            networkService.requestAddCustomer(
                groupID,
                customerName,
                address,
                contractName,
                contractTel,
                coverFile,
                coordSys,
                lat,
                lng,
                confirmLocation,
                alternative
            ).subscribe(
                onNextAdd,
                onError
            ).addTo(disposables)
        } else {
            // An update request needs customerId and does not send alternative. Its reply goes to
            // onNextUpdate, and both branches share onError.
            networkService.requestUpdateCustomer(
                groupID,
                customerId,
                customerName,
                address,
                contractName,
                contractTel,
                coverFile,
                coordSys,
                lat,
                lng,
                confirmLocation
            ).subscribe(
                onNextUpdate,
                onError
            ).addTo(disposables)
        }
    }


    fun removeCustomer(groupID: String, customerId: String, onNext: Consumer<BaseResponse<BaseResponseData>>, onError: Consumer<Throwable>) {
        // The reply goes to the caller's consumers, and the subscription is disposed together with
        // the view model.
        networkService.requestRemoveCustomer(groupID, customerId).subscribe(
            onNext, onError
        ).addTo(disposables)
    }

    companion object {
    }


}

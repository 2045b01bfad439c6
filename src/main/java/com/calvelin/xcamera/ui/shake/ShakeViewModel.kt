/*
 * Runs one shake invite session against the server. startQuery sends the saved location, and when
 * the server accepts it, it starts polling every 2 seconds for the invited count. Results are
 * published through LiveData for observers. endInvite stops polling and tells the server to end
 * the invite, which also happens when the ViewModel is cleared.
 */
package com.calvelin.xcamera.ui.shake

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.shake.model.ShakeNumberResponse
import com.calvelin.xcamera.ui.shake.model.ShakeStartResponse
import com.calvelin.xcamera.util.StringArrayUtils
import com.calvelin.xcamera.util.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import xhey.com.network.model.BaseResponse

/**
 * userId and groupId come in through ShakeViewModelFactory.
 */
class ShakeViewModel(private val userId: String, private val groupId: String) : ViewModel() {
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    private val disposables = CompositeDisposable()
    val invitedNumberLiveData = MutableLiveData<Int>()
    val inviteClosedLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the whole poll response when its status is -3.
     */
    val numberResponseLiveData = MutableLiveData<BaseResponse<ShakeNumberResponse>>()
    /**
     * Carries the whole start response when its status is -3.
     */
    val startResponseLiveData = MutableLiveData<BaseResponse<ShakeStartResponse>>()
    /**
     * Set only by a start response with status 0; endInvite sends no end request while it is null.
     */
    var inviteId: String? = null

    private var pollTimer: Disposable? = null

    override fun onCleared() {
        super.onCleared()
        // The pending requests are cleared before endInvite runs, and endInvite's request is not
        // added to disposables, so this clear does not cancel it.
        disposables.clear()
        pollTimer?.dispose()
        endInvite()
    }

    fun startQuery() {
        Logger.logDebug(TAG, "startQuery")
        val locationLatLng = PrefsStore.getLocationLatLng()
        val location = StringArrayUtils.convertLatLng(locationLatLng, false)
        if (null != location && locationLatLng.size > 1) {
            val latitude = location[0].toDouble()
            val longitude = location[1].toDouble()
            networkService.startQueryInviterFromShake(latitude, longitude, groupId, userId)
                .subscribe {
                    when {
                        // Polling starts before inviteId is assigned, but its first request fires
                        // only after 2 seconds.
                        it.code == 200 && it.data.status == 0 -> {
                            val extId = it.data.inviteID
                            startPolling(extId)
                            inviteId = extId
                        }

                        it.code == 200 && it.data.status == -3 -> {
                            startResponseLiveData.value = it
                        }
                    }
                }.addTo(disposables)
        }
    }

    /**
     * Disposes any earlier timer first, so only one polling loop runs at a time.
     */
    fun startPolling(inviteId: String) {
        Logger.logDebug(TAG, "start loop call")
        pollTimer?.dispose()
        // interval emits its first tick after 2 seconds, then every 2 seconds until pollTimer is
        // disposed; each tick sends a new request.
        pollTimer = Observable.interval(2, TimeUnit.SECONDS).subscribe {
            queryInviterNumber(inviteId)
        }
    }

    fun queryInviterNumber(inviteId: String) {
        Logger.logDebug(TAG, "start query invite member invite id = $inviteId")
        networkService.queryInviterNumberFromShake(inviteId).subscribe({
            // Only the status 0 branch also requires code 200; the -64 and -3 branches check the
            // status alone, and any other status is ignored.
            if (it.code == 200 && it.data.status == 0) {
                invitedNumberLiveData.value = it.data.invitedNumber
                Logger.logDebug(TAG, "get shake invite number success")
            } else if (it.data.status == -64) {
                Logger.logDebug(TAG, "get shake invite number failed,code = ${it.code}")
                inviteClosedLiveData.value = true
            } else if (it.data.status == -3) {
                Logger.logDebug(TAG, "get shake invite number error,status = -3")
                numberResponseLiveData.value = it
            }
        }, {
            Logger.logDebug(TAG, "error occur")
        })
            .addTo(disposables)
    }

    fun endInvite() {
        Logger.logDebug(TAG, "end shake invite inviteId = $inviteId")
        pollTimer?.dispose()
        inviteId?.let {
            networkService.endQueryInviterFromShake(it).subscribe { response ->
                Logger.logDebug(TAG, "end request code = ${response.code}")
            }
        }
    }

    /**
     * Stops requests and polling like onCleared, but sends no end request, so the server-side
     * invite stays open.
     */
    fun clearDisposables() {
        disposables.clear()
        pollTimer?.dispose()
    }

    companion object {
        private const val TAG = "ShakeViewModel"
    }
}

/*
 * Holds one photo's score for a user and group, and submits or resets it on the server through the
 * network service. Each call subscribes to its request and posts the response to scoreLiveData or
 * resetLiveData, while any failure from either call goes to the shared errorLiveData.
 * Subscriptions are kept in one disposable set, which is cleared when the ViewModel is cleared.
 */
package com.calvelin.xcamera.ui.score

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class ScoreSubmitViewModel(
    private val photoId: String,
    private val userId: String,
    private val groupId: String
) : ViewModel() {

    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()

    val scoreLiveData: MutableLiveData<BaseResponse<BaseResponseData>> = MutableLiveData()
    val resetLiveData: MutableLiveData<BaseResponse<BaseResponseData>> = MutableLiveData()
    val errorLiveData: MutableLiveData<Throwable> = MutableLiveData()

    /**
     * Set this before calling submitScore, which sends its current value.
     */
    var score: Int = 0

    fun submitScore() {
        networkService.setScore(this.photoId, this.score, this.userId, this.groupId)
            .subscribe({ t -> scoreLiveData.value = t }, { t -> errorLiveData.value = t })
            .addTo(disposables)
    }

    fun resetScore() {
        // Reset locally before the request, so it stays 0 even if the call fails.
        score = 0
        networkService.resetScore(this.photoId, this.userId, this.groupId)
            .subscribe({ t -> resetLiveData.value = t }, { t -> errorLiveData.value = t })
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}

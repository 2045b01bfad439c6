/*
 * Fetches invite members over the network and exposes the result as LiveData. queryInviterMembers
 * returns a new LiveData at once and subscribes to the request. On a response, the success
 * consumer posts the members if the response is ok and an empty list otherwise. The error consumer
 * posts an empty list.
 */
package com.calvelin.xcamera.ui.shake.viewmodel.repository

import androidx.lifecycle.MutableLiveData
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.shake.model.InviterMembersFromShakeResponse
import com.calvelin.xcamera.ui.shake.model.InviterMembersFromShakeResponse.Members
import io.reactivex.functions.Consumer
import xhey.com.network.model.BaseResponse

class InviteRepository {

    private val apiService: NetWorkServiceKt = NetWorkServiceImplKt()

    fun queryInviterMembers(inviteId: String): MutableLiveData<MutableList<Members>> {
        return MutableLiveData<MutableList<Members>>().also {
            apiService.queryInviterMembersFromShake(inviteId)
                    .doOnNext(
                            InviteRepository.SuccessConsumer(
                                    it
                            )
                    )
                    .doOnError(
                            InviteRepository.ErrorConsumer(
                                    it
                            )
                    ).subscribe()
        }
    }
    /**
     * Takes the untyped emission and casts it to the members response before handing it to
     * onSuccess.
     */
    private class SuccessConsumer(private val liveData: MutableLiveData<MutableList<Members>>) : Consumer<Any> {
        override fun accept(t: Any) {
            onSuccess((t as BaseResponse<InviterMembersFromShakeResponse>))
        }

        fun onSuccess(response: BaseResponse<InviterMembersFromShakeResponse>?) {
            // Uses postValue because the callback may run off the main thread, and only the latest
            // value posted before dispatch reaches observers.
            liveData.postValue(
                    if (BaseResponse.isOk(response)) {
                        response!!.data.members
                    } else {
                        mutableListOf()
                    }
            )
        }
    }

    private class ErrorConsumer(private val liveData: MutableLiveData<MutableList<Members>>) : Consumer<Any> {
        override fun accept(t: Any?) {
            onError(t as Throwable)
        }

        fun onError(e: Throwable) {
            liveData.postValue(mutableListOf())
        }
    }
}

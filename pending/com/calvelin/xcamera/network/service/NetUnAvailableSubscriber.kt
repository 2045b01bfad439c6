package com.calvelin.xcamera.network.service

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import xhey.com.network.model.ServiceException

object NetUnAvailableSubscriber : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // Every subscriber fails at once with a network-error ServiceException, and nothing is
        // ever emitted.
        emitter.onError(
            ServiceException(
                400,
                -1000,
                UiUtils.getString(R.string.network_error)
            )
        )
    }
}

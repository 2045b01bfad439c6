/*
 * Observable source that emits no items and fails each subscriber at once with a ServiceException
 * carrying the localized network-error string.
 */
package com.calvelin.xcamera.network.service

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import xhey.com.network.model.ServiceException

class NetUnAvailableSubscriber<T> : ObservableOnSubscribe<T> {
    override fun subscribe(emitter: ObservableEmitter<T>) {
        // onError is the only signal, so downstream never sees onNext or onComplete.
        emitter.onError(
            ServiceException(
                400,
                -1000,
                UiUtils.getString(R.string.network_error)
            )
        )
    }
}

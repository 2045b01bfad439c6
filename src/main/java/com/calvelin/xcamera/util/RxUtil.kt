package com.calvelin.xcamera.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Keeps subscriptions in a composite, to be disposed together.
 */
object RxUtil {

    @JvmStatic
    fun addTo(disposable: Disposable, compositeDisposable: CompositeDisposable): Disposable {
        compositeDisposable.add(disposable)
        return disposable
    }
}

package com.calvelin.xcamera.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

object RxUtils {
    /**
     * Disposes the subscription when the owner is destroyed; an owner already destroyed disposes
     * it at once.
     */
    @JvmStatic
    fun bindLifecycle(disposable: Disposable, owner: LifecycleOwner): Disposable {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            disposable.dispose()
            return disposable
        }
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    disposable.dispose()
                }
            }
        })
        return disposable
    }
}

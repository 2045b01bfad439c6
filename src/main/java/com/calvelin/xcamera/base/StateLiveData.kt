/*
 * Delivers each value to one lifecycle-aware observer on the main thread. observe puts every
 * observer at the front of a list and tracks its owner's lifecycle state, and drops it when the
 * owner reaches DESTROYED. dispatchValue scans the list from the front for the first wrapper at
 * STARTED or above. postValue sends dispatch through the main looper.
 */
package com.calvelin.xcamera.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calvelin.xcamera.util.removeFirstMatch
import java.util.LinkedList

class StateLiveData<T> {

    class ObserverWrapper<R>(
        val observer: Observer<R>,
        var state: Lifecycle.State,
    )

    private val observers = LinkedList<ObserverWrapper<T>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private var value: T? = null

    // Only the most recently added observer that is at least STARTED receives the value.
    fun dispatchValue(newValue: T) {
        value = newValue
        observers.firstOrNull() {
            it.state.isAtLeast(Lifecycle.State.STARTED)
        }?.observer?.onChanged(newValue)
    }

    /**
     * Can be called from any thread: the dispatch runs later on the main looper, so observers get
     * values in posting order.
     */
    fun postValue(newValue: T) {
        mainHandler.post {
            dispatchValue(newValue)
        }
    }

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        // Registration must run on the main thread because the LinkedList is unsynchronized and
        // the lifecycle callbacks below also change it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                observers.addFirst(ObserverWrapper(observer, owner.lifecycle.currentState))
                owner.lifecycle.addObserver(
                    object : LifecycleEventObserver {
                        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                                // If the same observer was registered twice, each event updates
                                // only the first matching wrapper, and each DESTROYED event
                                // removes only one wrapper.
                                observers.firstOrNull { it.observer == observer }?.apply {
                                    state = owner.lifecycle.currentState
                                }
                            } else {
                                observers.removeFirstMatch {
                                    it.observer == observer
                                }
                            }
                        }
                    }
                )
            }
        } else {
            throw IllegalStateException("Cannot invoke observer on a background thread")
        }
    }
}

package com.calvelin.xcamera.base

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * A stream of errors where each error is handed to an observer once: an observer that comes
 * later (a recreated view) does not see errors that were already handled.
 */
class ErrorLiveData<T> : LiveData<ErrorLiveData.Event<T>>() {

    class Event<T>(val content: T) {
        var handled = false
    }

    /**
     * Publishes an error, from any thread.
     */
    fun emit(error: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value = Event(error)
        } else {
            postValue(Event(error))
        }
    }

    /**
     * Observes errors not yet handled.
     */
    fun observeEvent(owner: LifecycleOwner, observer: Observer<T>) {
        observe(owner) { event ->
            if (event != null && !event.handled) {
                event.handled = true
                observer.onChanged(event.content)
            }
        }
    }
}

/*
 * Sets a MutableLiveData directly when on the main thread and posts it from any other thread.
 */
package com.calvelin.xcamera.util

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun <T> forwardOnMain(source: LiveData<T>, target: MutableLiveData<T>) {
    // observeForever keeps forwarding until the observer is removed, and the observer is not
    // returned to the caller.
    source.observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                target.value = value
            } else {
                // postValue delivers only the latest of several posts made before the main thread
                // runs.
                target.postValue(value)
            }
        }
    })
}


fun <T> postOnMain(target: MutableLiveData<T>, value: T) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        target.value = value
    } else {
        target.postValue(value)
    }
}

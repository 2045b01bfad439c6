package com.calvelin.xcamera.base.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData that starts with a value.
 */
open class ObservableValue<T>(initial: T) : MutableLiveData<T>(initial) {

    /**
     * Observer of a stored value.
     */
    interface StoreObserver<T> : Observer<T> {
        fun onValue(value: T)
    }
}

/*
 * Adapts a lambda to AutoReleaseObservableChanged, so each change that passes the lifecycle checks
 * reaches action with its sender and property id.
 */
package com.calvelin.android.framework.ui.mvvm

import androidx.databinding.Observable
import androidx.lifecycle.Lifecycle

class ObservableBinderCallback(
    lifecycle: Lifecycle,
    private val action: (Observable, Int) -> Unit
) : AutoReleaseObservableChanged(lifecycle) {

    override fun onObservablePropertyChanged(observable: Observable, i: Int) {
        action(observable, i)
    }
}

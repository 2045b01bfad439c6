/*
 * Registers list-change callbacks on one ObservableList and removes them all when the observed
 * lifecycle reaches ON_DESTROY, so a list that outlives a screen stops notifying its adapters. It
 * must be added as a lifecycle observer for the removal to run.
 */
package com.calvelin.android.framework.ui.widget

import androidx.databinding.ObservableList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class AutoListChangedListUnbind(private val list: ObservableList<*>) : LifecycleEventObserver {

    /**
     * Only weak references are held here; a callback already collected by destroy time is skipped.
     */
    private val callbackRefs = mutableListOf<WeakReference<ObservableList.OnListChangedCallback<*>>>()

    @Suppress("UNCHECKED_CAST")
    fun addCallback(callback: ObservableList.OnListChangedCallback<*>) {
        callbackRefs.add(WeakReference(callback))
        list.addOnListChangedCallback(callback as ObservableList.OnListChangedCallback<Nothing>)

    }

    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            callbackRefs.forEach {
                it.get()?.let { callback ->
                    list.removeOnListChangedCallback(callback as ObservableList.OnListChangedCallback<Nothing>)
                }
            }
            callbackRefs.clear()
        }
    }
}

/*
 * Runs result at most once, and only if the first event delivered to the observer equals e.
 */
package com.calvelin.xcamera.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun FragmentActivity.postWhen(e : Lifecycle.Event, result: () -> Unit) {
   lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Catch-up events replayed by addObserver count as that first event.
            lifecycle.removeObserver(this) // is only once
            if (e == event) result()
        }
    })
}

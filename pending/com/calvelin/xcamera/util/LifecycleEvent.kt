package com.calvelin.xcamera.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Runs action once, the next time owner's lifecycle passes event.
 */
fun postWhenEvent(owner: LifecycleOwner, event: Lifecycle.Event, action: () -> Unit) {
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, passed: Lifecycle.Event) {
            if (passed == event) {
                source.lifecycle.removeObserver(this)
                action()
            }
        }
    })
}

package com.calvelin.xcamera.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * A LiveData tied to the owner whose lifecycle its observers follow.
 */
class LiveDataBinding<T>(val liveData: LiveData<T>, val owner: LifecycleOwner)

fun <T> LiveData<T>.authCenterBind(owner: LifecycleOwner): LiveDataBinding<T> = LiveDataBinding(this, owner)

/**
 * Observes the bound LiveData for as long as its owner lives.
 */
fun <T> LiveDataBinding<T>.observe(block: (T) -> Unit) {
    liveData.observe(owner) { block(it) }
}

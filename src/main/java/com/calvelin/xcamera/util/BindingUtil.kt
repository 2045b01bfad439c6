package com.calvelin.xcamera.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Small helpers that tie a view's state value to a lifecycle: make the value, bind it to an
 * owner, follow it, and feed it from another source.
 */
object BindingUtil {

    /**
     * An empty value holder; observers hear of each value set on it.
     */
    fun <T> createValue(): MutableLiveData<T> = MutableLiveData()

    /**
     * The value together with the owner whose lifecycle bounds its observers. A null owner
     * leaves the value unobserved.
     */
    fun <T> bindOwner(value: LiveData<T>, owner: LifecycleOwner?): Pair<LiveData<T>, LifecycleOwner?> = value to owner

    /**
     * Runs block with each non-null value while the bound owner is at least started.
     */
    fun <T> observe(bound: Pair<LiveData<T>, LifecycleOwner?>, block: (T) -> Unit) {
        val owner = bound.second ?: return
        bound.first.observe(owner, Observer { it?.let(block) })
    }

    /**
     * An observer that copies each value it receives into value.
     */
    fun <T> toObserver(value: MutableLiveData<T>): Observer<T> = Observer { value.value = it }
}

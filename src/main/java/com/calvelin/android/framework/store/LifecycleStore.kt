/*
 * Scopes DataStores entries to a lifecycle owner: each helper turns rawKey into a StoreKey through
 * StoreKey.valueOf(rawKey, owner) and forwards to DataStores. LifecycleOwner extensions scope by
 * the receiver, while Application extensions scope by ProcessLifecycleOwner, giving one app-wide
 * scope. A value written through one scope is read or observed only through helpers deriving the
 * key from that same owner.
 */
package com.calvelin.android.framework.store

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores

object LifecycleStore {

    /**
     * put and set derive the same key and pass the same owner; any difference between them lies in
     * DataStores.
     */
    fun LifecycleOwner.put(rawKey: String, value: Any?) {
        val realKey = StoreKey.valueOf(rawKey, this)
        DataStores.put(realKey, this, value)
    }
    fun LifecycleOwner.set(rawKey: String, value: Any?) {
        val realKey = StoreKey.valueOf(rawKey, this)
        DataStores.set(realKey, this, value)
    }

    inline fun <reified T> LifecycleOwner.get(rawKey: String): T? {
        val realKey = StoreKey.valueOf(rawKey, this)
        return DataStores.get(realKey)
    }

    inline fun <reified T> LifecycleOwner.observe(rawKey: String, observer: Observer<T>) {
        val realKey = StoreKey.valueOf(rawKey, this)
        DataStores.observe(realKey, observer, this)
    }

    /**
     * The key comes from the process-wide scope, but the observer is registered with the receiver
     * as owner, so a screen can watch an app-wide value.
     */
    inline fun <reified T> LifecycleOwner.observeProcessLifecycleOwner(rawKey: String, observer: Observer<T>) {
        val realKey = StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get())
        DataStores.observe(realKey, observer, this)
    }

    /**
     * Unlike observe, no owner is passed: DataStores.observeForever keeps the observer.
     */
    inline fun <reified T> LifecycleOwner.observeForever(rawKey: String, observer: Observer<T>) {
        val realKey = StoreKey.valueOf(rawKey, this)
        DataStores.observeForever(realKey, observer)
    }

    inline fun <reified T> Application.observeForever(rawKey: String, observer: Observer<T>) {
        // No owner is passed, so an observer added here stays until removed, for example through
        // remove below.
        val realKey = StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get())
        DataStores.observeForever(realKey, observer)
    }

    fun Application.put(rawKey: String, value: Any?) {
        val realKey = StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get())
        // The process owner serves both as key scope and as the owner handed to DataStores.
        DataStores.put(realKey, ProcessLifecycleOwner.get(), value)
    }

    inline fun <reified T> Application.get(rawKey: String): T? {
        val realKey = StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get())
        return DataStores.get(realKey)
    }

    inline fun <reified T> Application.observe(rawKey: String, observer: Observer<T>) {
        val realKey = StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get())
        // Registration is tied to the process lifecycle, not to any screen.
        DataStores.observe(realKey, observer, ProcessLifecycleOwner.get())
    }

    inline fun <reified T> Application.remove(key: String, observer: Observer<T>) {
        // The key is derived from the process owner, so this only matches observers registered
        // under the app-wide scope.
        val realKey = StoreKey.valueOf(key, ProcessLifecycleOwner.get())
        DataStores.removeObserver(realKey, observer)
    }
}

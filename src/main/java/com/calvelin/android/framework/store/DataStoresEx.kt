/*
 * Reads, writes and observes values in DataStores under keys that StoreKey.valueOf builds from a
 * raw string and a LifecycleOwner. The owner-scoped helpers build the key from the receiver. The
 * app and process helpers build it from ProcessLifecycleOwner. AutoDisposeStoreKey carries an
 * owner set through bindLifecycle. The observe functions hand the store's disposable to that
 * owner's lifecycle before they subscribe.
 */
package com.calvelin.android.framework.store

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.xcamera.base.mvvm.ObservableValue
import io.reactivex.disposables.Disposable

object DataStoresEx {

    /**
     * Writes through DataStores.set with the key scoped to this owner; a null value is passed on
     * as is, unlike setValue2.
     */
    fun LifecycleOwner.putValue(rawKey: String, value: Any?) {
        val key = StoreKey.valueOf(rawKey, this)
        DataStores.set(key, this, value)
    }

    /**
     * Uses the same key as putValue, but writes through DataStores.post rather than set.
     */
    fun LifecycleOwner.postValue(rawKey: String, value: Any?) {
        val key = StoreKey.valueOf(rawKey, this)
        DataStores.post(key, this, value)
    }


    /**
     * The cast is unchecked because T is erased, so a stored value of another type fails only
     * where the caller uses it as T.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> LifecycleOwner.getValue(rawKey: String): T {
        val key = StoreKey.valueOf(rawKey, this)
        return DataStores.get<Any>(key) as T
    }

    /**
     * Returns a key already bound to this owner, ready for observe(key, observer).
     */
    fun LifecycleOwner.bindKey(rawKey: String): AutoDisposeStoreKey {
       return AutoDisposeStoreKey(rawKey, this).bindLifecycle(this)
    }

    class AutoDisposeStoreKey(rawKey: String, lifecycleOwnerHashCode: LifecycleOwner) :
        StoreKey(rawKey, lifecycleOwnerHashCode) {

        /**
         * Null until bindLifecycle runs; while it is null, bindDisposable registers nothing.
         */
        var owner: LifecycleOwner? = null

        /**
         * Returns this so that construction and binding can chain in one expression.
         */
        fun bindLifecycle(owner: LifecycleOwner): AutoDisposeStoreKey {
            this.owner = owner
            return this
        }

        // Disposes the given subscription once the bound owner is destroyed.
        fun bindDisposable(d: Disposable) {
            // Each call adds a separate observer, one for each disposable passed in.
            owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    d.dispose()
                }
            })
        }

    }

    /**
     * The Application receiver only scopes the call; the key and the lifecycle both come from
     * ProcessLifecycleOwner, the same as in processKey.
     */
    fun Application.appKey(rawKey: String): AutoDisposeStoreKey {
        return AutoDisposeStoreKey(
            rawKey,
            ProcessLifecycleOwner.get()
        ).bindLifecycle(ProcessLifecycleOwner.get())
    }

    fun processKey(rawKey: String): AutoDisposeStoreKey {
        return AutoDisposeStoreKey(
            rawKey,
            ProcessLifecycleOwner.get()
        ).bindLifecycle(ProcessLifecycleOwner.get())
    }

    /**
     * Writes through the key's observable; a null value is skipped, so this cannot clear an entry.
     */
    fun setValue2(key: StoreKey, value: Any?) {
        value?.let {
            DataStores.observable<Any>(key).setValue(it)
        }
    }

    /**
     * Forwards to the Observer overload below after casting the observer to Observer<T>.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> observe(key: AutoDisposeStoreKey, observer: ObservableValue.StoreObserver<T?>): Disposable {
        return observe(key, observer as Observer<T>)
    }

    fun <T> observe(key: AutoDisposeStoreKey, observer: Observer<T>): Disposable {
        val notifier = DataStores.observable<Any>(key)
        // The notifier's disposable is bound to the key's owner before subscribing; the caller
        // gets the Disposable that notifier.observe returns.
        val disposable = notifier.disposable()
        key.bindDisposable(disposable)
        return notifier.observe(observer)
    }

    /**
     * The key and the observing lifecycle both come from this owner.
     */
    fun <T> LifecycleOwner.observe(rawKey: String, observer: Observer<T>) =
        DataStores.observe(StoreKey.valueOf(rawKey, this), observer, this)

    /**
     * Reads the process-wide entry but passes this owner as the observing lifecycle; the default
     * observer does nothing.
     */
    fun <T> LifecycleOwner.observeProcess(
        rawKey: String,
        observer: Observer<T> = Observer { }
    ) =
        DataStores.observe(StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get()), observer, this)

    /**
     * The key is scoped to this owner, but no owner is passed to DataStores for the observation.
     */
    fun <T> LifecycleOwner.observeForever(rawKey: String, observer: Observer<T>) =
        DataStores.observeForever(StoreKey.valueOf(rawKey, this), observer)

    /**
     * Makes the same call as observeAppForever.
     */
    fun <T> Application.observeApp(rawKey: String, observer: Observer<T>) =
        DataStores.observeForever(StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get()), observer)

    /**
     * The process owner is both the key owner and the owner handed to set.
     */
    fun Application.putApp(rawKey: String, value: Any?) =
        DataStores.set(StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get()), ProcessLifecycleOwner.get(), value)

    @Suppress("UNCHECKED_CAST")
    fun <T> Application.getApp(rawKey: String) = DataStores.get<Any>(StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get())) as T

    /**
     * Unlike observeApp, passes the process owner as the observing lifecycle.
     */
    fun <T> Application.observeAppOwner(rawKey: String, observer: Observer<T>) =
        DataStores.observe(StoreKey.valueOf(rawKey, ProcessLifecycleOwner.get()), observer,  ProcessLifecycleOwner.get())

    fun <T> Application.observeAppForever(key: String, observer: Observer<T>) =
        DataStores.observeForever(StoreKey.valueOf(key, ProcessLifecycleOwner.get()), observer)

}

package com.app.framework.store

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvelin.android.framework.store.StoreKey
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.ConcurrentHashMap

/**
 * Values shared between screens, each under a StoreKey (a name together with its owner). A value
 * is kept in a LiveData, so observers get the latest one and follow their own lifecycle. The
 * values of an owner go when the owner is destroyed; a key given by name alone belongs to the
 * process.
 */
object DataStores {

    private val values = ConcurrentHashMap<StoreKey, MutableLiveData<Any?>>()

    private fun processOwner(): LifecycleOwner = ProcessLifecycleOwner.get()

    private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

    private fun liveData(key: StoreKey, owner: LifecycleOwner?): MutableLiveData<Any?> {
        var created = false
        val data = values.getOrPut(key) {
            created = true
            MutableLiveData()
        }
        if (created && owner != null && owner !== processOwner()) {
            if (isMainThread()) removeOnDestroy(key, owner)
            else Handler(Looper.getMainLooper()).post { removeOnDestroy(key, owner) }
        }
        return data
    }

    private fun removeOnDestroy(key: StoreKey, owner: LifecycleOwner) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            values.remove(key)
            return
        }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                values.remove(key)
            }
        })
    }

    /** Sets the value: at once on the main thread, posted to it from another thread. */
    fun put(key: StoreKey, owner: LifecycleOwner?, value: Any?) {
        val data = liveData(key, owner)
        if (isMainThread()) data.value = value else data.postValue(value)
    }

    fun <T> put(key: StoreKey, owner: LifecycleOwner?, cls: Class<T>?, value: T?) = put(key, owner, value)

    fun <T> put(key: String, owner: LifecycleOwner, cls: Class<T>?, value: T?) =
        put(StoreKey.valueOf(key, owner), owner, value)

    fun <T> put(key: String, cls: Class<T>?, value: T?) =
        put(StoreKey.valueOf(key, processOwner()), processOwner(), value)

    /** Sets the value at once on the main thread; from another thread, in order on the main thread. */
    fun set(key: StoreKey, owner: LifecycleOwner?, value: Any?) {
        val data = liveData(key, owner)
        if (isMainThread()) data.value = value else Handler(Looper.getMainLooper()).post { data.value = value }
    }

    fun <T> set(key: StoreKey, owner: LifecycleOwner?, cls: Class<T>?, value: T?) = set(key, owner, value)

    fun <T> set(key: String, owner: LifecycleOwner, cls: Class<T>?, value: T?) =
        set(StoreKey.valueOf(key, owner), owner, value)

    /** Hands the value to the main thread, which sets it later. */
    fun post(key: StoreKey, owner: LifecycleOwner?, value: Any?) {
        liveData(key, owner).postValue(value)
    }

    fun <T> post(key: StoreKey, owner: LifecycleOwner?, cls: Class<T>?, value: T?) = post(key, owner, value)

    fun <T> post(key: String, owner: LifecycleOwner, cls: Class<T>?, value: T?) =
        post(StoreKey.valueOf(key, owner), owner, value)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: StoreKey): T? = values[key]?.value as T?

    /** The value held, or null when the key holds none. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: StoreKey, cls: Class<T>?): T? = values[key]?.value as T?

    fun <T> get(key: String, owner: LifecycleOwner, cls: Class<T>?): T? = get(StoreKey.valueOf(key, owner), cls)

    fun <T> get(key: String, cls: Class<T>?): T? = get(StoreKey.valueOf(key, processOwner()), cls)

    /** Calls the observer with the value now held, if any, and with each later one. */
    @Suppress("UNCHECKED_CAST")
    fun <T> observe(key: StoreKey, observer: Observer<in T>, owner: LifecycleOwner) {
        liveData(key, owner).observe(owner, observer as Observer<Any?>)
    }

    fun <T> observe(key: StoreKey, cls: Class<T>?, observer: Observer<in T>, owner: LifecycleOwner) =
        observe(key, observer, owner)

    fun <T> observe(key: String, owner: LifecycleOwner, cls: Class<T>?, observer: Observer<in T>) =
        observe(StoreKey.valueOf(key, owner), observer, owner)

    /** Like observe, for as long as the observer is not removed. */
    @Suppress("UNCHECKED_CAST")
    fun <T> observeForever(key: StoreKey, observer: Observer<in T>) {
        liveData(key, null).observeForever(observer as Observer<Any?>)
    }

    fun <T> observeForever(key: StoreKey, cls: Class<T>?, observer: Observer<in T>) = observeForever(key, observer)

    @Suppress("UNCHECKED_CAST")
    fun <T> removeObserver(key: StoreKey, observer: Observer<in T>) {
        values[key]?.removeObserver(observer as Observer<Any?>)
    }

    /**
     * The key's value as a notifier: its observe calls each return their own Disposable, and its
     * disposable() ends all of them at once.
     */
    fun <T> observable(key: StoreKey): Notifier<T> = Notifier(liveData(key, null))

    class Notifier<T> internal constructor(private val data: MutableLiveData<Any?>) {

        private val observers = CompositeDisposable()

        /** Sets the value: at once on the main thread, posted to it from another thread. */
        fun setValue(value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
        }

        /** Calls the observer with the value now held and each later one, whatever type it reads. */
        @Suppress("UNCHECKED_CAST")
        fun observe(observer: Observer<*>): Disposable {
            val forward = observer as Observer<Any?>
            data.observeForever(forward)
            val disposable = Disposables.fromAction { data.removeObserver(forward) }
            observers.add(disposable)
            return disposable
        }

        fun disposable(): Disposable = observers
    }

    /** Drops the key's value and its observers. */
    fun remove(key: StoreKey) {
        values.remove(key)
    }
}

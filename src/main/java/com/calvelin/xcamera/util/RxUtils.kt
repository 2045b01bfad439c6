package com.calvelin.xcamera.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject
import xhey.com.network.model.BaseResponse

/**
 * Rx helpers for screens: a loading dialog around a request, results tied to a screen's life, and
 * a step that runs only on a successful reply.
 */
object RxUtils {

    /**
     * Disposes the subscription when the owner is destroyed.
     */
    @JvmStatic
    fun autoUnObserver(disposable: Disposable, owner: LifecycleOwner): Disposable {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            disposable.dispose()
            return disposable
        }
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    disposable.dispose()
                }
            }
        })
        return disposable
    }

    /**
     * Shows a loading dialog over the activity from subscription until the request ends, fails or
     * is disposed.
     */
    @JvmStatic
    fun <T> withLoading(observable: Observable<T>, activity: FragmentActivity, cancelable: Boolean): Observable<T> {
        var dialog: LoadingDialogFragment? = null
        return observable
            .doOnSubscribe {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    dialog = LoadingDialogFragment(cancelable).also { it.show(activity) }
                }
            }
            .doFinally {
                dialog?.let { if (it.isAdded) it.dismissAllowingStateLoss() }
                dialog = null
            }
    }

    /**
     * Hands results on on the main thread, and drops them once the context's activity is finishing.
     */
    @JvmStatic
    fun <T> bindContext(observable: Observable<T>, context: Context): Observable<T> {
        return observable
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                val activity = findActivity(context)
                activity == null || (!activity.isFinishing && !activity.isDestroyed)
            }
    }

    /**
     * Ends the stream when the owner is destroyed.
     */
    @JvmStatic
    fun <T> bindLifecycle(observable: Observable<T>, owner: LifecycleOwner): Observable<T> {
        val destroyed = CompletableSubject.create()
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            destroyed.onComplete()
        } else {
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        destroyed.onComplete()
                    }
                }
            })
        }
        return observable.takeUntil(destroyed.toObservable<Any>())
    }

    /**
     * Disposes a subscription that is already running when the owner is destroyed.
     */
    @JvmStatic
    fun bindLifecycle(disposable: Disposable, owner: LifecycleOwner): Disposable = autoUnObserver(disposable, owner)

    /**
     * Runs action for each reply that succeeded (a server reply with code 200 and status 0, or any
     * other value); failed replies pass through untouched.
     */
    @JvmStatic
    fun <T> onSuccess(observable: Observable<T>, action: (T) -> Unit): Observable<T> {
        return observable.doOnNext {
            if (it !is BaseResponse<*> || ResponseUtil.isSuccess(it)) {
                action(it)
            }
        }
    }

    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}

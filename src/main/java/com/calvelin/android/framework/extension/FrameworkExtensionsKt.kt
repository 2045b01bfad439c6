/*
 * Ties RxJava disposables to Android lifecycles and gives fragments, dialogs, widgets and
 * activities the same event-logging helpers. Each disposeOnDestroy form registers a
 * LifecycleEventObserver that disposes on ON_DESTROY. The fragment form listens to the fragment's
 * view lifecycle rather than the fragment's own. For logging, createParams hands out a fresh
 * JsonHelper.JsonBuilder for the caller to fill. logEvent then passes that builder's JSON to
 * Logger.logEvent. Every receiver is nullable and never read, so these helpers also work when
 * called on null.
 */
@file:JvmName("FrameworkExtensionsKt")

package com.calvelin.android.framework.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.ui.TransitionDialogFragment
import io.reactivex.disposables.Disposable

// Disposes this disposable once the fragment's view lifecycle is destroyed.
fun Disposable?.disposeOnDestroy(fragment: Fragment?) {
    // viewLifecycleOwner throws when the fragment has no view, so this check guards that read;
    // without a view nothing is registered and the disposable stays alive.
    if (this != null && fragment != null && fragment.view != null) {
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Skips a disposable that was already disposed elsewhere before the view went
                    // away.
                    if (!this@disposeOnDestroy.isDisposed) {
                        this@disposeOnDestroy.dispose()
                    }
                }
            }
        }
        // Disposal follows the view lifecycle, so it happens at onDestroyView even when the
        // fragment instance itself survives on the back stack.
        fragment.viewLifecycleOwner.lifecycle.addObserver(observer)
    }
}

// Disposes the disposable once the owner (an activity or fragment) is destroyed.
fun disposeOnDestroy(disposable: Disposable?, owner: LifecycleOwner?) {
    if (disposable == null || owner == null) return
    // Unlike the fragment form, this observes the owner's own lifecycle, so an activity or
    // fragment passed here disposes at its own onDestroy.
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY && !disposable.isDisposed) {
                disposable.dispose()
            }
        }
    })
}

fun Disposable?.attachNoOp(owner: LifecycleOwner?) {
}

fun KeyboardAwareFragment?.logEvent(event: String, builder: JsonHelper.JsonBuilder?) {
    // A null builder sends null JSON; the receiver plays no part.
    Logger.logEvent(event, builder?.getJson())
}

/**
 * Each call returns a new builder, so no parameters leak between events.
 */
fun KeyboardAwareFragment?.createParams(): JsonHelper.JsonBuilder {
    return JsonHelper.JsonBuilder()
}

fun TransitionDialogFragment?.logEvent(event: String, builder: JsonHelper.JsonBuilder?) {
    Logger.logEvent(event, builder?.getJson())
}

fun TransitionDialogFragment?.createParams(): JsonHelper.JsonBuilder {
    return JsonHelper.JsonBuilder()
}

fun BaseWidget<*, *>?.logEvent(event: String, builder: JsonHelper.JsonBuilder?) {
    Logger.logEvent(event, builder?.getJson())
}

fun BaseWidget<*, *>?.createParams(): JsonHelper.JsonBuilder {
    return JsonHelper.JsonBuilder()
}

fun FragmentActivity?.logEvent(event: String, builder: JsonHelper.JsonBuilder?) {
    Logger.logEvent(event, builder?.getJson())
}

fun FragmentActivity?.createParams(): JsonHelper.JsonBuilder {
    return JsonHelper.JsonBuilder()
}

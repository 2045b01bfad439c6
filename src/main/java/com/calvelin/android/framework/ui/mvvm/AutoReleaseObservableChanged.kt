/*
 * Ties a data-binding property callback to a Lifecycle so that the callback detaches itself once
 * that lifecycle is destroyed. The constructor registers the instance as a lifecycle observer and
 * holds the Lifecycle only weakly. Each property change first checks the lifecycle, then remembers
 * the sender, then hands off to the subclass hook. Teardown can start from either side: a destroy
 * event unregisters from the remembered sender and from the lifecycle, and a change that arrives
 * after destroy or after collection unregisters from its sender.
 */
package com.calvelin.android.framework.ui.mvvm

import androidx.databinding.Observable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

abstract class AutoReleaseObservableChanged(lifecycle: Lifecycle) : Observable.OnPropertyChangedCallback(),
        LifecycleEventObserver {

    private val lifecycleRef = WeakReference(lifecycle)
    /**
     * Only the latest sender is kept. A destroy event therefore removes the callback from that one
     * Observable, or from none if no change has fired yet.
     */
    private var observedSender: WeakReference<Observable>? = null

    init {
        lifecycle.addObserver(this)
    }

    protected abstract fun onObservablePropertyChanged(observable: Observable, i: Int)

    override fun onPropertyChanged(sender: Observable, i: Int) {
        try {
            // 检查 lifecycleRef.get() 是否为 null
            if (lifecycleRef.get() == null) {
                sender.removeOnPropertyChangedCallback(this)
                return
            }
            // 检查生命周期状态
            if (lifecycleRef.get()?.currentState?.isAtLeast(Lifecycle.State.INITIALIZED) == false) {
                // This branch runs only in DESTROYED, since that is the one state below
                // INITIALIZED.
                sender.removeOnPropertyChangedCallback(this)
                lifecycleRef.get()!!.removeObserver(this)
                lifecycleRef.clear()
                return
            }
            // 记录当前被观察的 sender
            observedSender?.let { observer ->
                if (observer.get() !== sender) {
                    observedSender = WeakReference(sender)
                }
            } ?: run {
                // 如果 observedSender 为 null，直接记录当前 sender
                observedSender = WeakReference(sender)
            }
            // 调用属性变化方法
            onObservablePropertyChanged(sender, i)
        } catch (exception : Throwable) {
            // Any Throwable from these checks or from the subclass hook is printed here and goes
            // no further.
            exception.printStackTrace()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // 检查 lifecycleRef 是否持有 source 的 Lifecycle
        if (lifecycleRef.get() === source.lifecycle) {
            // 检查生命周期状态
            if (lifecycleRef.get()?.currentState?.isAtLeast(Lifecycle.State.INITIALIZED)!!.not()) {
                // 移除属性变化回调
                observedSender?.let { sender ->
                    sender.get()?.removeOnPropertyChangedCallback(this)
                    observedSender?.clear()
                }
                // 移除生命周期观察者
                lifecycleRef.get()?.removeObserver(this)
                lifecycleRef.clear()
            }
        }
    }
}

/*
 * Base for a widget that is its own LifecycleOwner: it mirrors an external owner's events into a
 * private LifecycleRegistry and observes a view model's state LiveData. Setting lifecycleOwner
 * builds the registry and subscribes to the owner. Setting viewModel moves the LiveData
 * observation from the old model to the new one, with hooks before and after the move. State
 * updates arrive in onChanged, and clicks go through a throttled listener to onViewClicked.
 * dismiss plays the optional exit animation and then calls release, which stops observing, drives
 * the registry to destroyed and detaches the content view.
 */
package com.calvelin.android.framework.ui.mvvm

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.app.framework.store.DataStores
import com.app.framework.widget.Widget
import com.app.framework.widget.WidgetFactory
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.app.framework.widget.WidgetViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.widget.SimpleAnimationListener
import com.calvelin.xcamera.base.mvvm.activity.BackPressConsumer
import kotlinx.android.extensions.LayoutContainer

abstract class BaseWidget<DATA : WidgetData, VM : WidgetViewModel<DATA>>(widgetLifecycleOwner: LifecycleOwner) :
    LifecycleEventObserver, LifecycleOwner,
        Observer<Any?>, Widget, BackPressConsumer,
        LayoutContainer {

    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            // The registry must exist before addObserver, because adding an observer replays the
            // owner's earlier events straight into onStateChanged. Each new owner gets a fresh
            // registry, and a null value throws here.
            field = value!!
            lifecycleRegistry = LifecycleRegistry(this)
            value.lifecycle.addObserver(this)
        }
    private lateinit var lifecycleRegistry: LifecycleRegistry

    var contentView: View? = null

    /**
     * Forwards every event from the owner's lifecycle, whatever the source, so the widget's
     * lifecycle follows the owner's.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override val containerView: View
        get() {
            return containerLayout
        }

    lateinit var containerLayout: View

    lateinit var context: FragmentActivity

    open fun onDataChanged(data: WidgetState<DATA>?) {}

    override fun onChanged(data : Any?) {
        // This is an unchecked cast: whatever the observed LiveData emits is treated as
        // WidgetState<DATA>.
        onDataChanged(data as WidgetState<DATA>?)
    }

    override fun consumeBackPress(): Boolean = false

    private var clickListener: View.OnClickListener? = null
    fun setOnClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Returns the listener set through setOnClickListener if there is one. Otherwise it builds a
     * ThrottledClickListener once, which calls onViewClicked only while clickEnabled is true.
     */
    fun getClickListener(): View.OnClickListener {
        if (clickListener == null) {
            clickListener =  ThrottledClickListener(View.OnClickListener { view ->
                if (view != null && clickEnabled) {
                    onViewClicked(view)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            })
        }
        return clickListener!!
    }

    open fun onViewClicked(v: View) {}

    private var currentAnimation: Animation? = null

    var clickEnabled = true

    // 获取当前Widget的数据更新和广播LiveData
    open fun getDataLiveData(): LiveData<WidgetState<DATA>>? {
        return viewModel?.getStateLiveData()
    }

    // 获取Widget当前最新数据
    open fun getCurrentData(): DATA? {
        return getDataLiveData()?.value?.data
    }

    open fun dismiss() {
        val widgetConfig = getWidgetConfig()
        // A running exit animation means dismiss has already started, so repeat calls are ignored
        // until release clears it.
        if (currentAnimation != null) {
            return
        }
        // An exitAnimationResId of 0 means there is no animation, so the widget is released at
        // once.
        if (widgetConfig.exitAnimationResId == 0) {
            release()
        } else {
            val animation =
                AnimationUtils.loadAnimation(containerView.context, widgetConfig.exitAnimationResId)
            animation.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation : Animation?) {
                    release()
                }
            })
            currentAnimation = animation
            contentView!!.startAnimation(animation)
        }
    }

    fun release() {
        // Detaching from the owner first keeps later owner events from moving the registry after
        // the next three events drive it down to destroyed.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        onStateChanged(this, Lifecycle.Event.ON_PAUSE)
        onStateChanged(this, Lifecycle.Event.ON_STOP)
        onStateChanged(this, Lifecycle.Event.ON_DESTROY)
        getDataLiveData()?.removeObserver(this)
        currentAnimation = null
        backPressHost?.unregisterBackPressConsumer(this)
        // 内容视图是单独加到容器里的时候，从容器中移除
        if (containerLayout != contentView && containerLayout is ViewGroup) {
            (containerLayout as ViewGroup).removeView(contentView)
        }
    }

    var backPressHost: WidgetFactory? = null
        set(value) {
            field = value
            value?.registerBackPressConsumer(this)
        }



    var viewModel = null as VM?
        set(value) {
            // The old model's LiveData stops being observed before the switch. The new model is
            // observed with the external owner, and nothing is observed while lifecycleOwner or
            // the new value is null.
            field?.getStateLiveData()?.removeObserver(this)
            field = value
            onViewModelBinding()
            lifecycleOwner?.let { viewModel?.getStateLiveData()?.observe(it, this) }
            onViewModelBound()
        }

    init {
        lifecycleOwner = widgetLifecycleOwner
    }

    abstract fun getViewModelClass(): Class<VM>

    open fun isAsyncInflate(): Boolean = false

    open fun onViewModelBinding() {}

    open fun onViewModelBound() {}

    abstract fun getWidgetConfig(): WidgetLayoutConfig

    fun <T> getStoreValue(rawKey: String, clazz: Class<T>): T? {
        val key = StoreKey.valueOf(rawKey, lifecycleOwner)
        return DataStores.get(key, clazz)
    }

    fun <T : View> findViewInContent(id: Int): T? {
        return contentView?.findViewById(id)
    }
}

/*
 * Builds widgets by calling each widget class's constructor that takes a LifecycleOwner, through
 * reflection, then gives each widget this factory as back-press host and the activity as context
 * before attaching a view. A view comes from one of four places: data-binding inflation into a
 * container, an AsyncViewStub, an existing view, or a container found by id, where the config's
 * buildType chooses between inflating layoutId (sync or async) and adding a ready View. Where a
 * view gets attached, the path then obtains the widget's view model, scoped to a Fragment or
 * FragmentActivity owner, otherwise to this factory's activity. Async paths set contentView inside
 * callbacks, so a returned widget may not have its view yet. Back presses go to registered
 * consumers, latest first.
 */
package com.app.framework.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.ui.mvvm.AsyncViewStub
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.base.mvvm.activity.BackPressConsumer
import com.calvelin.xcamera.base.mvvm.activity.BackPressOwner

/**
 * 用于创建Widget,Widget是一个带生命周期，有独立xml的轻量Android View组件
 */
open class WidgetFactory(private val activity: FragmentActivity) : BackPressOwner, BackPressConsumer {
    /**
     * Kept in registration order; consumeBackPress walks it from the end, so later registrations
     * are asked first.
     */
    private val backPressConsumers: MutableList<BackPressConsumer> = ArrayList()

    fun getActivity() = activity

    /**
     * Created on first use; AsyncLayoutInflater inflates off the main thread and runs its callback
     * on the main thread.
     */
    private val lazyAsyncLayoutInflater: AsyncLayoutInflater by lazy {
        AsyncLayoutInflater(getActivity())
    }

    fun getAsyncLayoutInflater() = lazyAsyncLayoutInflater

    private val lazyLayoutInflater: LayoutInflater by lazy {
        LayoutInflater.from(getActivity())
    }

    private fun getLayoutInflater() = lazyLayoutInflater

    fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> inflateWidgetInto(containerView: ViewGroup, widgetClazz: Class<out BaseWidget<DATA, VM>>, lifecycleOwner: LifecycleOwner): BaseWidget<DATA, VM> {
        // The widget class needs a public constructor taking exactly one LifecycleOwner, otherwise
        // getConstructor throws NoSuchMethodException.
        val instance = widgetClazz.getConstructor(LifecycleOwner::class.java).newInstance(lifecycleOwner)
        instance.backPressHost = this
        instance.context = activity
        val widgetConfig = instance.getWidgetConfig()
        // attachToParent is false, so the container supplies layout params while the single add
        // happens at addView below.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(getLayoutInflater(), widgetConfig.layoutId, containerView, false)
        // Lets LiveData expressions in the layout observe with the widget's owner.
        binding.lifecycleOwner = lifecycleOwner
        instance.contentView = binding.root
        instance.containerLayout = containerView
        containerView.addView(binding.root)
        bindViewModelToBinding(instance, lifecycleOwner, widgetConfig, binding)
        return instance
    }

    fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> bindViewStubWidget(viewStub: AsyncViewStub, widgetClazz: Class<out BaseWidget<DATA, VM>>, lifecycleOwner: LifecycleOwner): BaseWidget<DATA, VM> {
        val instance = widgetClazz.getConstructor(LifecycleOwner::class.java).newInstance(lifecycleOwner)
        instance.backPressHost = this
        instance.context = activity
        val widgetConfig = instance.getWidgetConfig()
        val layoutContainer = viewStub.parent as ViewGroup
        // Only buildType 0 inflates the stub; contentView, containerLayout and the view model are
        // set in the callback, so they may still be unset when this returns.
        viewStub.setLayoutResource(widgetConfig.layoutId)
        // buildType 0 builds from a layout id
        if (widgetConfig.buildType == 0) {
            viewStub.inflate(getAsyncLayoutInflater(), Consumer { view ->
                instance.contentView = view
                instance.containerLayout = layoutContainer
                bindLifecycle(instance, lifecycleOwner)
            })
        }
        return instance
    }

    fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> attachWidgetToView(view: View, widgetClazz: Class<out BaseWidget<DATA, VM>>, lifecycleOwner: LifecycleOwner): BaseWidget<DATA, VM> {
        val instance = widgetClazz.getConstructor(LifecycleOwner::class.java).newInstance(lifecycleOwner)
        instance.backPressHost = this
        instance.context = activity
        instance.contentView = view
        // The given view serves as both contentView and containerLayout, and it is not added to
        // any parent.
        instance.containerLayout = view
        bindLifecycle(instance, lifecycleOwner)
        return instance
    }

    /**
     *根据ViewId创建一个子Widget
     */
    fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> createWidget(viewId: Int, widgetClazz: Class<out BaseWidget<DATA, VM>>): BaseWidget<DATA, VM> = createWidgetInContainerById(viewId, widgetClazz, getActivity())

    /**
     *选择一个容器，设置动画，然后创建子Widget
     */
    fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> createWidgetInContainer(viewId: Int, widgetClazz: Class<out BaseWidget<DATA, VM>>, lifecycleOwner: LifecycleOwner, @AnimRes animationResId: Int, @AnimRes exitAnimationResId: Int): BaseWidget<DATA, VM> {
        val newInstance = widgetClazz.getConstructor(LifecycleOwner::class.java).newInstance(lifecycleOwner)
        newInstance.backPressHost = this
        newInstance.context = activity
        // Throws if the id is not found in the activity or its view is not a ViewGroup.
        val viewGroup = activity.findViewById<View>(viewId) as ViewGroup
        val widgetConfig = newInstance.getWidgetConfig()
        // Written into the config object the widget returned; only animationResId is used here,
        // exitAnimationResId is only stored.
        widgetConfig.animationResId = animationResId
        widgetConfig.exitAnimationResId = exitAnimationResId
        // buildType 0 inflates layoutId; any other value uses the config's ready View.
        if (widgetConfig.buildType == 0) {
            inflateAsync(newInstance, widgetConfig, viewGroup, lifecycleOwner)
        } else {
            attachViewToWidget(widgetConfig, viewGroup, newInstance, lifecycleOwner)
        }
        return newInstance
    }

    fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> createWidgetInContainerById(viewId: Int, widgetClazz: Class<out BaseWidget<DATA, VM>>, lifecycleOwner: LifecycleOwner): BaseWidget<DATA, VM> {
        val instance = widgetClazz.getConstructor(LifecycleOwner::class.java).newInstance(lifecycleOwner)
        instance.backPressHost = this
        instance.context = activity
        val viewGroup = activity.findViewById<View>(viewId) as ViewGroup
        val widgetConfig = instance.getWidgetConfig()
        if (widgetConfig.buildType == 0) {
            inflateAsync(instance, widgetConfig, viewGroup, lifecycleOwner)
        } else {
            attachViewToWidget(widgetConfig, viewGroup, instance, lifecycleOwner)
        }
        return instance
    }

    fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> destroyWidget(widget: BaseWidget<DATA, VM>?) {
        // A null widget is ignored.
        widget?.dismiss()
    }


    private fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> attachViewToWidget(widgetConfig: WidgetLayoutConfig, viewGroup: ViewGroup, instance: BaseWidget<DATA, VM>, lifecycleOwner: LifecycleOwner) {
        // When the config holds no view, nothing is attached and no view model is obtained.
        widgetConfig.view?.run {
            instance.contentView = this
            instance.containerLayout = viewGroup
            viewGroup.addView(this)
            bindLifecycle(instance, lifecycleOwner)
        }
    }

    private fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> inflateAsync(instance: BaseWidget<DATA, VM>, widgetConfig: WidgetLayoutConfig, viewGroup: ViewGroup, lifecycleOwner: LifecycleOwner) {
        // In the async branch the widget's fields stay unset until the inflation callback runs on
        // the main thread.
        if (instance.isAsyncInflate()) {
            getAsyncLayoutInflater().inflate(
                widgetConfig.layoutId, viewGroup
            ) { view, resid, parent ->
                instance.contentView = view
                instance.containerLayout = viewGroup
                // The listener is registered before the view is added, so it fires on the first
                // layout pass after attachment.
                playEnterAnimation(widgetConfig, view, viewGroup)
                // parent is the viewGroup passed to inflate above.
                parent?.addView(view)
                bindLifecycle(instance, lifecycleOwner)
            }
        } else {
            // Inflated without attaching so the enter animation listener can be registered before
            // addView.
            val contentView = getLayoutInflater().inflate(widgetConfig.layoutId, viewGroup, false)
            instance.contentView = contentView
            instance.containerLayout = viewGroup
            playEnterAnimation(widgetConfig, contentView, viewGroup)
            viewGroup.addView(contentView)
            bindLifecycle(instance, lifecycleOwner)
        }
    }

    private fun playEnterAnimation(widgetConfig: WidgetLayoutConfig, contentView: View, viewGroup: ViewGroup) {
        // 0 means no enter animation.
        if (widgetConfig.animationResId != 0) {
            contentView.run {
                this.viewTreeObserver.addOnGlobalLayoutListener(ViewEnterAnimationListener(this, viewGroup, widgetConfig))
            }
        }
    }

    class ViewEnterAnimationListener(
        private val view: View,
        private val group: ViewGroup,
        private val config: WidgetLayoutConfig
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed on the first call, so the animation starts once, after the view has been
            // laid out.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            AnimationUtils.loadAnimation(group.context, config.animationResId).run {
                view.startAnimation(this)
            }
        }
    }

    private fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> bindLifecycle(instance: BaseWidget<DATA, VM>, lifecycleOwner: LifecycleOwner) {
        // Only the view model is obtained here; no binding is involved.
        obtainViewModel(lifecycleOwner, instance)
    }

    private fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> bindViewModelToBinding(instance: BaseWidget<DATA, VM>, lifecycleOwner: LifecycleOwner, widgetConfig: WidgetLayoutConfig?, binding: ViewDataBinding?) {
        val viewModel = obtainViewModel(lifecycleOwner, instance)
        if (widgetConfig != null && binding != null) {
            // containerId is used as the binding variable id, so the layout gets the same view
            // model stored on the widget.
            binding.setVariable(widgetConfig.containerId, viewModel)
        }
    }

    fun <DATA : WidgetData, VM : WidgetViewModel<DATA>> obtainViewModel(
        lifecycleOwner: LifecycleOwner,
        baseWidget: BaseWidget<DATA, VM>
    ): WidgetViewModel<DATA> {
        // Throws IllegalStateException when the owner is not a BaseWidget, Fragment or
        // FragmentActivity.
        val lifecycleOwnerObject: Any = resolveLifecycleOwner(lifecycleOwner)
        // A Fragment owner uses the fragment's store and a FragmentActivity its own; a BaseWidget
        // owner falls to the else branch and uses this factory's activity. ViewModelProvider
        // returns the existing instance for the same class in one store, so two widgets with the
        // same view model class under one activity share a view model.
        baseWidget.viewModel = if (lifecycleOwnerObject is Fragment)
            ViewModelProvider(lifecycleOwnerObject).get(baseWidget.getViewModelClass())
        else if (lifecycleOwnerObject is FragmentActivity)
            ViewModelProvider(lifecycleOwnerObject).get(baseWidget.getViewModelClass())
        else ViewModelProvider(activity).get(baseWidget.getViewModelClass())
        return baseWidget.viewModel!!
    }

    fun resolveLifecycleOwner(lifecycleOwner: LifecycleOwner): Any {
        return when (lifecycleOwner) {
            is BaseWidget<*, *> -> lifecycleOwner
            is Fragment -> lifecycleOwner
            is FragmentActivity -> lifecycleOwner
            else -> throw IllegalStateException("lifecycleOwner must be [BaseWidget|Fragment|FragmentActivity]")
        }
    }

    override fun registerBackPressConsumer(consumer: BackPressConsumer?) {
        if (consumer == null) return
        // Remove then add keeps each consumer once and moves a re-registered one to the end:
        // registering A, B, A gives [B, A], so A is asked first.
        backPressConsumers.remove(consumer)
        backPressConsumers.add(consumer)
    }

    override fun unregisterBackPressConsumer(consumer: BackPressConsumer?) {
        if (consumer == null) return
        backPressConsumers.remove(consumer)
    }

    override fun consumeBackPress(): Boolean {
        // The first consumer returning true ends the walk; an empty list gives false.
        var i = backPressConsumers.size
        while (--i >= 0) {
            val consumer = backPressConsumers[i]
            if (consumer?.consumeBackPress() == true) {
                return true
            }
        }
        return false
    }
}

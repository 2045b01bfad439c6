/*
 * Keeps a view's nested scrolling tied to a lifecycle. A Builder supplies the Lifecycle and the
 * view, and attached() registers for both lifecycle events and layout changes. Both paths go
 * through syncNestedVisibility, which writes the flag only when it differs from the current value.
 * A change driven by a lifecycle event also requests a new layout. The layout listener is removed
 * at ON_DESTROY.
 */
package com.calvelin.xcamera.util

import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 仅在传入的生命周期处于RESUMED时开启nestView的嵌套滑动,
 * 生命周期变化或nestView重新布局时重新同步该状态
 */
 open class AutoSetNestForViewPagerState : View.OnLayoutChangeListener, LifecycleEventObserver {

    private var builder : Builder

    constructor(builder: Builder){
        this.builder = builder
    }

    /**
     * Both Builder setters must have run first, because reading an unset lateinit property throws.
     */
    fun attached() {
        this.builder.lifecycle.addObserver(this)
        this.builder.nestView.addOnLayoutChangeListener(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every event other than ON_RESUME, for example ON_PAUSE or ON_START, turns nested
        // scrolling off. A relayout is requested only when the flag actually changed.
        if (syncNestedVisibility(event == Lifecycle.Event.ON_RESUME))requestRelayout()
        if (event == Lifecycle.Event.ON_DESTROY) {
            builder.nestView.removeOnLayoutChangeListener(this)
        }
    }

    private fun requestRelayout() = builder.nestView.requestLayout()

    /**
     * @return 嵌套滑动状态是否发生了变化
     */
    private fun syncNestedVisibility(visible: Boolean): Boolean {
        if (visible == ViewCompat.isNestedScrollingEnabled(builder.nestView)) {
            return false
        }
        ViewCompat.setNestedScrollingEnabled(builder.nestView, visible)
        return true
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Reads the current state instead of the last event, so a layout while RESUMED keeps
        // scrolling on. No relayout is requested from here.
        syncNestedVisibility(builder.lifecycle.currentState == Lifecycle.State.RESUMED)
    }

    class Builder {

        companion object {
            fun createBuilder(): Builder {
                return Builder()
            }
        }

        lateinit var lifecycle: Lifecycle
        lateinit var nestView : View
            private set

        fun setLifecycleOwner(lf: Lifecycle ): Builder {
            this.lifecycle = lf
            return this
        }

        fun setNestView(view: View): Builder {
            this.nestView = view
            return this
        }

        fun build(): AutoSetNestForViewPagerState {
            return AutoSetNestForViewPagerState(this)
        }
    }

    companion object

}

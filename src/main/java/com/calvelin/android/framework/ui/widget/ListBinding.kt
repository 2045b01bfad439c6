package com.calvelin.android.framework.ui.widget

import androidx.databinding.ObservableList
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import xhey.com.common.multitype.MultiTypeAdapter

/**
 * Adapter over the list. Its notify callback is detached from the list when this lifecycle reaches
 * ON_DESTROY.
 */
fun Lifecycle.createAutoUnbindAdapter(list: ObservableList<*>): MultiTypeAdapter {
    val autoUnbind = AutoListChangedListUnbind(list = list)
    addObserver(autoUnbind)

    return MultiTypeAdapter(list).apply {
        autoUnbind.addCallback(AdapterNotifyCallback(this))
    }
}

/** Shows the list in this RecyclerView through an adapter that unbinds when the lifecycle ends. */
fun RecyclerView.bindMultiList(lifecycle: Lifecycle, list: ObservableList<*>): MultiTypeAdapter =
    lifecycle.createAutoUnbindAdapter(list).also { adapter = it }

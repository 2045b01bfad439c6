package com.calvelin.android.framework.ui.widget

import androidx.databinding.ObservableList
import androidx.lifecycle.Lifecycle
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

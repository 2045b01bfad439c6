/*
 * Builds a multi-type list adapter that renders watermark content rows and an add row. Both
 * binders report taps as adapter positions to the same consumer, and both use the given lifecycle
 * owner for their data-bound views.
 */
package com.calvelin.xcamera.ui.workspace.manage.adapter

import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner

import xhey.com.common.multitype.MultiTypeAdapter

import com.calvelin.xcamera.ui.workspace.manage.adapter.binder.AddWatermarkBinder
import com.calvelin.xcamera.ui.workspace.manage.adapter.binder.WatermarkContentBinder

class ManageAdapter(lifecycle: LifecycleOwner, outList: List<Any>, listener: Consumer<Int>) : MultiTypeAdapter(outList) {


    private val outItems = outList

    private val itemListener = listener

    init {
        addBinder(WatermarkContentBinder(lifecycle, listener))
        addBinder(AddWatermarkBinder(lifecycle, itemListener))
    }
}

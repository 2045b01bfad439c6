/*
 * Builds a multi-type list adapter over the given items, with one registered binder that renders
 * watermark items and receives the click callback and group ID.
 */
package com.calvelin.xcamera.ui.workspace.manage.adapter

import androidx.core.util.Consumer

import xhey.com.common.multitype.MultiTypeAdapter

import com.calvelin.xcamera.ui.workspace.manage.adapter.binder.WatermarkItemBinder

class GroupAdapter(
    outList: List<Any>,
    onItemClick: Consumer<Int>,
    groupID: String,
    onAddClick: Runnable
) : MultiTypeAdapter(outList) {


    private val outItems = outList

    private val itemClickListener = onItemClick
    private val groupId = groupID
    private val addClickListener = onAddClick

    init {

        // Runs in init, so the binder is attached during construction, before the adapter is used.
        addBinder(WatermarkItemBinder(onItemClick, groupID))
    }
}

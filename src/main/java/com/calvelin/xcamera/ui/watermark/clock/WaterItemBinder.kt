/*
 * Binds WaterItem rows into a multi-type adapter using a shared item layout. Each row's click
 * reports its current position to itemClick.
 */
package com.calvelin.xcamera.ui.watermark.clock

import androidx.core.util.Consumer
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.ClockBindingBase
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class WaterItemBinder(
    val itemClick: Consumer<Int>
) : BaseBinder<WaterItem, ClockBindingBase>() {


    override fun registerTo(adapter: MultiTypeAdapter) {
        adapter.register(WaterItem::class.java, this)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ClockBindingBase>, item: WaterItem) {
        super.onBindViewHolder(holder, item)
        holder.binding.setClockModel(item)
        holder.binding.root.setOnClickListener {
            // The position is read at click time rather than bind time, so rows that moved report
            // their current index. It is -1 while the row is being removed.
            itemClick.accept(holder.adapterPosition)
        }
        holder.binding.executePendingBindings()
    }

    override fun getLayoutId(): Int {
        return R.layout.item_edit_list_common_binding;
    }
}

/*
 * Binds watermark content rows. WatermarkContent items are registered to this binder, and each
 * binding gets the lifecycle owner and the item's name as its text. A tap reports the row's
 * adapter position to the consumer. All view setup happens in onBindViewHolder, so bindData adds
 * nothing.
 */
package com.calvelin.xcamera.ui.workspace.manage.adapter.binder

import android.view.View

import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner

import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.TitleItemBindingBase
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class WatermarkContentBinder(private val lifecycleOwner: LifecycleOwner, val listener: Consumer<Int>) : BaseBinder<WatermarkContent, TitleItemBindingBase>() {

    override fun registerTo(adapter: MultiTypeAdapter) {
        adapter.register(WatermarkContent::class.java, this)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<TitleItemBindingBase>, item: WatermarkContent) {
        super.onBindViewHolder(holder, item)

        holder.binding.also {
            it.lifecycleOwner = lifecycleOwner

            it.setText(item.name)

            // Unlike the add row, this click listener has no throttling, so each quick repeat tap
            // reaches the consumer.
            it.setOnItemListener(View.OnClickListener {
                listener.accept(getPosition(holder))
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_group_water_manager_for_list
    }

    override fun bindData(binding: TitleItemBindingBase, item: WatermarkContent) {


    }
}

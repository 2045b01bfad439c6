/*
 * Binds the add-watermark entry of a list. WaterMarkAddBean items are registered to this binder
 * and shown with the add layout. A throttled tap on the row reports its adapter position to the
 * shared consumer. The binding also gets the lifecycle owner, so its data-bound views follow that
 * owner's lifecycle.
 */
package com.calvelin.xcamera.ui.workspace.manage.adapter.binder

import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner

import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.IconItemBindingBase
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkAddBean

import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class AddWatermarkBinder(
    private val lifecycleOwner: LifecycleOwner,
    val itemListener: Consumer<Int>
) : BaseBinder<WaterMarkAddBean, IconItemBindingBase>() {

    override fun registerTo(adapter: MultiTypeAdapter) {
        adapter.register(WaterMarkAddBean::class.java, this)
    }

    override fun bindData(binding: IconItemBindingBase, item: WaterMarkAddBean) {
        super.bindData(binding, item)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<IconItemBindingBase>, item: WaterMarkAddBean) {
        super.onBindViewHolder(holder, item)
        holder.binding.also {
            // The holder is read inside the click lambda, so the position is looked up when the
            // row is tapped, not fixed when it is bound.
            it.setOnItemListener(ThrottledClickListener {
                itemListener.accept(getPosition(holder))
            })

            it.lifecycleOwner = lifecycleOwner
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_group_water_manager_add_for_list
    }
}

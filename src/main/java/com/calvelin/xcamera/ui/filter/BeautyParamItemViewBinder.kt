/*
 * Binds ShangTangBeautyParams items with their name, a background from resourceId and the selected
 * state. A weak map from each binding to the item it now shows, plus a weak set of observed items,
 * lets one callback per item refresh every binding still mapped to it when paramId 33 arrives.
 * Clicks report the holder's position at click time and the item.
 */
package com.calvelin.xcamera.ui.filter

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap
import android.view.View
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.beauty.BeautyParams
import com.calvelin.xcamera.beauty.ShangTangBeautyParams
import com.calvelin.xcamera.binding.ItemCompareBinding
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.AdapterRegistrar
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class BeautyParamItemViewBinder(val onItemClick: ((position: Int, bean: ShangTangBeautyParams) -> Unit)) :
    BaseBinder<ShangTangBeautyParams, ItemCompareBinding>(), AdapterRegistrar {

    private val tag = "FilterItemViewBinder"

    /**
     * Keyed by binding, so rebinding a view overwrites its old item; weak keys let entries go once
     * a binding is no longer referenced.
     */
    private val boundItems = WeakHashMap<ItemCompareBinding, ShangTangBeautyParams>()
    /**
     * Uses equals and hashCode, unlike the identity maps in BeautyFilterItemViewBinder, so an item
     * equal to an observed one counts as already observed.
     */
    private val observedItems = Collections.newSetFromMap(WeakHashMap<ShangTangBeautyParams, Boolean>())

    override fun getLayoutId(): Int {
        return R.layout.view_beauty_filter_tab_item
    }

    override fun registerTo(adapter: MultiTypeAdapter) {
        adapter.register(ShangTangBeautyParams::class.java, this)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ItemCompareBinding>, item: ShangTangBeautyParams) {
        super.onBindViewHolder(holder, item)
        holder.binding.run {
            setText(item.name)
            setBackgroundDrawable(ContextCompat.getDrawable(this.root.context, item.resourceId))
            setEnabled(item.isSelected)
            boundItems[this] = item
            // One callback per item; it updates whichever binding currently shows the item.
            if (observedItems.add(item)) item.addParamsCallback(object : BeautyParams.BeautyParamsCallback() {
                override fun onParamChanged(sender: BeautyParams, paramId: Int) {
                    Log.d(tag, "onPropertyChanged: all change ${item.isSelected}")
                    if (paramId == 33) {
                        Log.d(tag, "onPropertyChanged: change ${item.isSelected}")
                        // filterValues copies the matching entries first and then updates each;
                        // matching is by identity, so only bindings holding this exact item
                        // change.
                        boundItems.filterValues { it === item }.keys.forEach { it.setEnabled(item.isSelected) }
                    }

                }
            })
            setOnClick(View.OnClickListener {
                run {
                    onItemClick.invoke(getPosition(holder), item)
                }
            })
            executePendingBindings()
        }
    }


}

/*
 * Binds each String item to the title row layout, showing the text and reporting the row position
 * to onItemClick on tap. registerTo maps the String class to this binder, so any adapter it is
 * registered with renders every String item through it.
 */
package com.calvelin.xcamera.ui.widget.titlelist.binder

import androidx.core.util.Consumer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.TextBindingBase
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.AdapterRegistrar
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class TitleItemBinder(val onItemClick: Consumer<Int>) : BaseBinder<String, TextBindingBase>(), AdapterRegistrar {
    override fun getLayoutId(): Int = R.layout.item_dialog_string_title

    override fun onBindViewHolder(
        holder: BindingViewHolder<TextBindingBase>,
        item: String
    ) {
        super.onBindViewHolder(holder, item)
        val binding = holder.binding
        binding.setText(item)
        // The position is read through getPosition at click time, not captured at bind time.
        binding.setOnItemListener { view ->
            onItemClick.accept(getPosition(holder))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Applies the text and listener immediately rather than waiting for the next scheduled
        // binding pass.
        binding.executePendingBindings()
    }

    override fun registerTo(adapter: MultiTypeAdapter) {
        adapter.register(String::class.java, this)
    }
}

/*
 * Binds each transparency option to an item_transparency row, passing the binding the option, the
 * presenter and the context.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit.themecus

import android.content.Context
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.ThemeBaseBinding
import xhey.com.common.adapter.BaseBindingAdapter

class TransparencyAdapter(
    private val context: Context,
    private val presenter: ThemeCusView,
    items: List<TransparencyItem>,
) : BaseBindingAdapter<ThemeBaseBinding>(items) {

    override fun bindItem(binding: ThemeBaseBinding?, position: Int) {
        super.bindItem(binding, position)
        binding?.setThemeColor(presenter)
        // The cast requires every entry in items to be a TransparencyItem; any other type throws
        // ClassCastException here.
        binding?.setThemeStyle(items[position] as TransparencyItem)
        binding?.setContext(context)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_transparency
    }

}

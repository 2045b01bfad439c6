/*
 * List adapter shared by the watermark tabs: the base class binds each item into item_water_mark,
 * or shows empty_view when there are no items, and this subclass then attaches the click listener
 * given at construction as each item binding's handler.
 */
package com.calvelin.xcamera.ui.watermark.tabs;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.WatermarkItemBaseBinding;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;

import xhey.com.common.adapter.BaseBindingAdapter;

public class WaterMarkAdapter extends BaseBindingAdapter<WatermarkItemBaseBinding> {

    private WatermarkItemClickListener listener;

    public WaterMarkAdapter(WatermarkItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(WatermarkItemBaseBinding binding, int position) {
        super.bindItem(binding, position);

        // Set after the base binding on every bind, so recycled rows also send clicks to the
        // current tab's listener.
        binding.setHandler(listener);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_water_mark;
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.empty_view;
    }
}

/*
 * A data-binding list adapter for watermark items that inflates item_water_mark rows (or
 * empty_view when there is no data). After the base class binds a row, it attaches the click
 * listener supplied at construction as the row's handler.
 */
package com.calvelin.xcamera.ui.watermark.tabs;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.WatermarkItemBaseBinding;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;

import xhey.com.common.adapter.BaseBindingAdapter;

public class WatermarkTabAdapter extends BaseBindingAdapter<WatermarkItemBaseBinding> {

    private WatermarkItemClickListener listener;

    public WatermarkTabAdapter(WatermarkItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void bindItem(WatermarkItemBaseBinding binding, int position) {
        super.bindItem(binding, position);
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

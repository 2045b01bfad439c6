/*
 * Declares the watermark list binding: a recycler view captured at construction, plus a bindable
 * view model and item click listener that the subclass setters fill in.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.camera.WaterMarkBaseViewModel;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;

public abstract class WatermarkListBaseBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    @Bindable
    protected WaterMarkBaseViewModel mViewModel;
    @Bindable
    protected WatermarkItemClickListener mWatermarkData;

    /**
     * The local field count given here fixes how many observable slots the subclass may use.
     */
    protected WatermarkListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}

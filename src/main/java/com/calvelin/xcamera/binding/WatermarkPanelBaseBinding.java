/*
 * Declares the watermark panel binding: one recycler view fixed at construction, plus a bindable
 * view model and a click listener that the subclass setters assign.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.camera.WaterMarkBaseViewModel;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;

public abstract class WatermarkPanelBaseBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    @Bindable
    protected WaterMarkBaseViewModel mViewModel;
    @Bindable
    protected WatermarkItemClickListener mWatermarkData;

    /**
     * The local field count passed on decides how many observable slots the subclass can register.
     */
    protected WatermarkPanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}

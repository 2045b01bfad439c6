/*
 * Abstract binding base for a watermark list layout. It keeps a bindable watermark view model and
 * an item click listener, and it exposes the open-location text view and the watermark recycler
 * view handed in by a concrete subclass.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;
import com.calvelin.xcamera.ui.watermark.WatermarkViewModel;

/**
 * 水印列表
 */
public abstract class WaterMarkListBinding extends ViewDataBinding {
    @Bindable
    protected WatermarkViewModel watermarkViewModel;
    @Bindable
    protected WatermarkItemClickListener watermarkCallback;

    @NonNull
    public final AppCompatTextView tvOpenLocation;

    @NonNull
    public final RecyclerView rvWaterMarks;

    /**
     * No setter is declared here, so each concrete subclass defines how the two bindable fields
     * are set.
     */
    protected WaterMarkListBinding(Object _bindingComponent,
                                   View _root,
                                   int _localFieldCount,
                                   AppCompatTextView tvOpenLocation,
                                   RecyclerView rvWaterMarks) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvOpenLocation = tvOpenLocation;
        this.rvWaterMarks = rvWaterMarks;
    }

}

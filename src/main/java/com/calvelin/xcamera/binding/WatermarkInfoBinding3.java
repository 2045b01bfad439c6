/*
 * Abstract ViewDataBinding base holding one @Bindable WaterMarkViewModel2;
 * WatermarkItemBindingImpl extends it and sets the field through setWatermarkInfo.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.watermark.WaterMarkViewModel2;

public abstract class WatermarkInfoBinding3 extends ViewDataBinding {

    @Bindable
    protected WaterMarkViewModel2 watermarkInfo;

    protected WatermarkInfoBinding3(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}

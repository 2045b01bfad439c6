/*
 * Abstract base binding that holds one bindable WaterMarkViewModel2 variable for subclasses; its
 * constructor only forwards the component, root view and slot count to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.watermark.WaterMarkViewModel2;

public abstract class WatermarkBaseBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected WaterMarkViewModel2 watermarkViewModel;

    protected WatermarkBaseBinding(Object component, View view, int fieldID) {
        super(component, view, fieldID);
    }

}

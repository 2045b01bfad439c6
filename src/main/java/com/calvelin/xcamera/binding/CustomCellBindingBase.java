/*
 * Holds the CustomCellView that the concrete binding takes from its mapped views, and passes the
 * observed-field count through to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.watermark.widget.CustomCellView;

public abstract class CustomCellBindingBase extends ViewDataBinding {
    @NonNull
    public final CustomCellView cellView;

    protected CustomCellBindingBase(Object bindingComponent, View root, int localFieldCount, CustomCellView cellView) {
        super(bindingComponent, root, localFieldCount);
        this.cellView = cellView;
    }
}

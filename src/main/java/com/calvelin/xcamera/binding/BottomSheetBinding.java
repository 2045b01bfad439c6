/*
 * Abstract base for bindings that show a LargePosition and send its clicks to a
 * LargePositionListener. It only holds the two bindable fields, and subclasses supply setHandler
 * and the binding logic.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;
import com.calvelin.xcamera.ui.bottomsheet.largeposition.LargePositionListener;

public abstract class BottomSheetBinding extends ViewDataBinding {

    @Bindable
    protected LargePositionListener handler;

    @Bindable
    protected LargePosition largePosition;

    protected BottomSheetBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setHandler(LargePositionListener handler);

}

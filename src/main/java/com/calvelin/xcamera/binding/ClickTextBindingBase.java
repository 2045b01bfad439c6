/*
 * Abstract data binding base that holds a bindable text string and click listener for a layout
 * with no named child views. A subclass receives both values through the two abstract setters.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ClickTextBindingBase extends ViewDataBinding {
    @Bindable
    protected String text;
    @Bindable
    protected View.OnClickListener clickListener;

    protected ClickTextBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setText(String text);

    public abstract void setOnItemListener(View.OnClickListener onItemListener);
}

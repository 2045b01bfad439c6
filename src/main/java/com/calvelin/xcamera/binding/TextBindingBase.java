/*
 * Abstract data binding base holding a bindable text string and click listener with no exposed
 * views; subclasses implement both setters, as TextBinding does for its single TextView.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextBindingBase extends ViewDataBinding {
    @Bindable
    protected String text;
    @Bindable
    protected View.OnClickListener clickListener;

    protected TextBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setText(String text);

    public abstract void setOnItemListener(View.OnClickListener clickListener);
}

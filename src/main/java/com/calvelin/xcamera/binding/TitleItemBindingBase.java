/*
 * Abstract data binding base that exposes the title view and holds the bindable text and click
 * listener. A subclass locates the title view, passes it in, and receives the values through the
 * two abstract setters.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TitleItemBindingBase extends ViewDataBinding {
    public final android.widget.TextView titleView;
    @Bindable
    protected String text;
    @Bindable
    protected View.OnClickListener clickListener;

    protected TitleItemBindingBase(Object bindingComponent, View root, int localFieldCount, android.widget.TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }

    public abstract void setText(String text);

    public abstract void setOnItemListener(View.OnClickListener onItemListener);
}

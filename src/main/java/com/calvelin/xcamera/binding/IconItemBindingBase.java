/*
 * Abstract data binding base that exposes an icon view and a title view and holds a bindable click
 * listener. A subclass passes the located views in and receives the listener through
 * setOnItemListener.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class IconItemBindingBase extends ViewDataBinding {
    public final android.widget.ImageView iconView;
    public final android.widget.TextView titleView;
    @Bindable
    protected View.OnClickListener clickListener;

    protected IconItemBindingBase(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView iconView, android.widget.TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public abstract void setOnItemListener(View.OnClickListener onItemListener);
}

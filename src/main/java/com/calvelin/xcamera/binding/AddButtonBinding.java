/*
 * Abstract base for a data-binding class. It keeps four view references passed in by a subclass
 * constructor and declares one setter for a click listener. The listener's value lives in the
 * protected mOnAddListener field, which the subclass reads when it binds views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AddButtonBinding extends ViewDataBinding {

    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView textWay;
    @NonNull
    public final View viewA;
    @NonNull
    public final View viewB;

    protected AddButtonBinding(Object bindingComponent, View root, int localFieldCount, TextView textTitle,
                               TextView textWay, View viewA, View viewB) {
        super(bindingComponent, root, localFieldCount);
        this.textTitle = textTitle;
        this.textWay = textWay;
        this.viewA = viewA;
        this.viewB = viewB;
    }

    /**
     * The implementing class stores the listener in mOnAddListener and schedules a rebind.
     */
    public abstract void setOnAddListener(@Nullable android.view.View.OnClickListener onAddListener);

    @Bindable
    protected android.view.View.OnClickListener mOnAddListener;
}

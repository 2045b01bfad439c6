/*
 * Abstract data-binding base for a list layout with a title, a subtitle, a list container and a
 * ConstraintLayout barrier; it declares a bindable visibility flag and a click listener whose
 * setters a subclass must implement.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class MoreListBaseBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final LinearLayout listLayout;
    public final TextView subtitleText;
    public final TextView titleText;
    @Bindable
    protected View.OnClickListener mMoreListener;
    @Bindable
    protected Boolean mVisible;

    protected MoreListBaseBinding(Object bindingComponent, View view, int localFieldCount, Barrier barrier, LinearLayout listLayout, TextView titleText, TextView subtitleText) {
        super(bindingComponent, view, localFieldCount);
        this.barrier = barrier;
        this.listLayout = listLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * The Boolean may be null; the concrete binding unboxes null as false.
     */
    public abstract void setVisible(Boolean visible);

    public abstract void setOnMoreListener(View.OnClickListener onClickListener);
}

package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the "more" list row. Subclasses own the dirty bits and must turn setVisible and
 * setOnMoreListener into a rebind.
 */
public abstract class MoreListBaseBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final LinearLayout listLayout;
    public final TextView subtitleText;
    public final TextView titleText;
    @Bindable
    protected View.OnClickListener mMoreListener;
    @Bindable
    protected Boolean mVisible;

    /**
     * The fifth view argument becomes titleText and the sixth subtitleText, so callers must pass
     * them in that order.
     */
    protected MoreListBaseBinding(Object obj, View view, int i, Barrier barrier, LinearLayout linearLayout, TextView textView, TextView textView2) {
        super(obj, view, i);
        this.barrier = barrier;
        this.listLayout = linearLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    public abstract void setVisible(Boolean bool);

    public abstract void setOnMoreListener(View.OnClickListener onClickListener);
}

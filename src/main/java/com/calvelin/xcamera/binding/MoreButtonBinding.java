package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the more icon and its bindable click listener. The setter is left to subclasses.
 */
public abstract class MoreButtonBinding extends ViewDataBinding {
    public final ImageView moreIcon;
    @Bindable
    protected View.OnClickListener onMoreListener;

    protected MoreButtonBinding(final Object o, final View view, final int n, final ImageView moreIcon) {
        super(o, view, n);
        this.moreIcon = moreIcon;
    }

    public abstract void setOnMoreListener(final View.OnClickListener onMoreListener);
}

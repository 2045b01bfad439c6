/*
 * Exposes a single icon view and an observable click-listener property whose setter each concrete
 * binding must implement.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class MoreButtonBinding extends ViewDataBinding {
    public final ImageView moreIcon;
    @Bindable
    protected View.OnClickListener onMoreListener;

    protected MoreButtonBinding(final Object bindingComponent, final View view, final int localFieldCount, final ImageView moreIcon) {
        super(bindingComponent, view, localFieldCount);
        this.moreIcon = moreIcon;
    }

    /**
     * The field is protected and has no getter here, so it is written only through this setter or
     * by subclasses.
     */
    public abstract void setOnMoreListener(final View.OnClickListener onMoreListener);
}

/*
 * Abstract binding for a try button with an icon, a primary text and a secondary text. Subclasses
 * store a bindable title and click listener in the protected fields through the two abstract
 * setters.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TryButtonBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView primaryText;
    public final TextView secondaryText;
    /**
     * Stays null until a subclass's setTitle runs.
     */
    @Bindable
    protected String mTitle;
    @Bindable
    protected View.OnClickListener mTryClickListener;

    protected TryButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               ImageView icon, TextView primaryText, TextView secondaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public abstract void setTitle(String title);

    public abstract void setOnTryListener(View.OnClickListener click);
}

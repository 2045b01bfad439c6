/*
 * Declares the contract for the experience row binding. Six views are fixed at construction, four
 * bindable values are written by the subclass setters, and the abstract setters let the subclass
 * mark changes and rebind.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ExperienceBindingBase extends ViewDataBinding {
    public final ImageView arrowView;
    public final View dividerView;
    public final View footerView;
    public final ImageView iconView;
    @Bindable
    protected Integer mCount;
    @Bindable
    protected Boolean mHighlighted;
    @Bindable
    protected String mText;
    @Bindable
    protected Boolean mVisible;
    public final TextView subtitleView;
    public final TextView titleView;

    public abstract void setCount(Integer count);

    public abstract void setHighlighted(Boolean highlighted);

    public abstract void setText(String text);

    public abstract void setVisible(Boolean visible);

    /**
     * The views are stored in the order given. Several parameters share the types ImageView or
     * TextView, so passing two of them in swapped order would still compile and would bind the
     * wrong views.
     */
    protected ExperienceBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView titleView, ImageView arrowView, TextView subtitleView, View dividerView, View footerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.arrowView = arrowView;
        this.subtitleView = subtitleView;
        this.dividerView = dividerView;
        this.footerView = footerView;
    }

    /**
     * Returns the stored visibility value, which stays null until setVisible runs.
     */
    public Boolean getVisible() {
        return this.mVisible;
    }
}

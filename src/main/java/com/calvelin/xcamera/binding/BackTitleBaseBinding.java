/*
 * Declares the contract for a back-title bar binding: it keeps the back icon and title views
 * captured at construction, holds three bindable values, and leaves the setters to a subclass that
 * records what changed and rebinds.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class BackTitleBaseBinding extends ViewDataBinding {
    public final AppCompatImageView backIcon;
    @Bindable
    protected View.OnClickListener mBackListener;
    @Bindable
    protected String mText;
    @Bindable
    protected Boolean mVisible;
    public final AppCompatTextView titleView;

    public abstract void setOnBackListener(View.OnClickListener onClickListener);

    public abstract void setText(String text);

    public abstract void setVisible(Boolean visible);

    protected BackTitleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView backIcon, AppCompatTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.titleView = titleView;
    }

    /**
     * Returns the last value given to setVisible, or null if none has been set.
     */
    public Boolean getVisible() {
        return this.mVisible;
    }
}

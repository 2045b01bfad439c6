/*
 * Declares the bindable text and click-listener values for a clickable text row, and the two
 * setters that concrete bindings implement to store them and refresh the view.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ClickTextBinding extends ViewDataBinding {

    @Bindable
    protected String text;

    @Bindable
    protected android.view.View.OnClickListener clickListener;

    public abstract void setText(@Nullable String Text);

    /**
     * Implementations store the argument in clickListener, so this setter and that field go
     * together despite their different names.
     */
    public abstract void setOnItemListener(@Nullable android.view.View.OnClickListener clickListener);

    protected ClickTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}

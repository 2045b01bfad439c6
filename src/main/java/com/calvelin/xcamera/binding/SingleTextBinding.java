/*
 * Declares a binding over one TextView and a bindable string mText. setText is left for
 * implementations to provide.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    @Bindable
    protected String mText;

    protected SingleTextBinding(Object bindingComponent, View root, int localFieldCount, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    public abstract void setText(@Nullable String text);
}

/*
 * Abstract binding base for a text row with a divider. It holds a nullable enabled flag and a text
 * value that concrete subclasses set and rebind.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextStatusBaseBinding extends ViewDataBinding {

    // 是否启用
    @Bindable
    protected Boolean enabled;

    // 文本
    @Bindable
    protected String text;

    // 分割线
    public final android.view.View divider;

    /**
     * Only the divider view is fixed here; the container and text views belong to the subclass.
     */
    protected TextStatusBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.view.View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
    }

    public abstract void setEnabled(Boolean enabled);

    public abstract void setText(String text);

    @Nullable
    public String getText() {
        return text;
    }
}

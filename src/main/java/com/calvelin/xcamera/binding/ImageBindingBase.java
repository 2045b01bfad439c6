/*
 * Base for bindings whose layout exposes one image view: a subclass finds that view and passes it
 * up, and the field keeps it for the binding's lifetime.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ImageBindingBase extends ViewDataBinding {

    public final AppCompatImageView imageView;

    protected ImageBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }
}

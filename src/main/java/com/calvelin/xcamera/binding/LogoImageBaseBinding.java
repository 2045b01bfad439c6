/*
 * Abstract binding base that holds a layout's LogoImageView as a final public field, set once from
 * the constructor by a subclass that maps the views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.watermark.logo.LogoImageView;

public abstract class LogoImageBaseBinding extends ViewDataBinding {

    // views
    public final LogoImageView logoImage;

    protected LogoImageBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                   LogoImageView logoImage) {
        super(bindingComponent, root, localFieldCount);
        this.logoImage = logoImage;
    }
}

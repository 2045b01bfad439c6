/*
 * Abstract data binding base with no bindable variables that only exposes a FrameLayout handed in
 * by a subclass constructor.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FrameBindingBase extends ViewDataBinding {
    public final android.widget.FrameLayout frameLayout;

    protected FrameBindingBase(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout frameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
    }
}

/*
 * Exposes the label text, the move text and viewA as public final fields, assigned once from the
 * subclass's bindings array. Unlike the department base, it declares no bindable values.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextPairBindingBase extends ViewDataBinding {

    public final TextView labelText;
    public final TextView moveText;
    public final android.view.View viewA;

    protected TextPairBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView labelText
            , android.widget.TextView moveText
            , android.view.View viewA
    ) {
        super(bindingComponent, root, localFieldCount);
        this.labelText = labelText;
        this.moveText = moveText;
        this.viewA = viewA;
    }
}

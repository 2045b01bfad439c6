/*
 * Abstract binding for a layout with one icon and one text label. Subclasses pass both views up
 * through the constructor, which exposes them as public final fields.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView label;

    protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              ImageView icon, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }
}

/*
 * Holds the text and two image views of the image-text layout as public final fields, assigned
 * once from the subclass's mapped views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
 
    protected ImageTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , ImageView leftIcon
        , ImageView rightIcon
    ) {
        // A local field count of 0 from the subclass means no observable slots.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

}

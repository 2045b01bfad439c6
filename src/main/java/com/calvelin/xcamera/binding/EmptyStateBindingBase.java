/*
 * Exposes the empty-state image, the empty text and the network-error text as public final fields.
 * The constructor sets them once from views that the subclass finds through mapBindings.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class EmptyStateBindingBase extends ViewDataBinding {

    public final android.widget.ImageView emptyImageView;
    public final TextView emptyTextView;
    public final TextView networkErrorTextView;

    protected EmptyStateBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView emptyImageView
            , android.widget.TextView emptyTextView
            , android.widget.TextView networkErrorTextView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.emptyImageView = emptyImageView;
        this.emptyTextView = emptyTextView;
        this.networkErrorTextView = networkErrorTextView;
    }
}

package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the dialog_local_delete binding: the question text and the two answers that\nLocalDeleteDialog fills and listens to.
 */
public abstract class DeleteLocalBinding extends ViewDataBinding {
    @NonNull
    public final TextView cancelText;

    @NonNull
    public final TextView deleteText;

    @NonNull
    public final ImageView icon;

    protected DeleteLocalBinding(Object bindingComponent, View root, int localFieldCount,
            TextView cancelText, TextView deleteText, ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.cancelText = cancelText;
        this.deleteText = deleteText;
        this.icon = icon;
    }
}

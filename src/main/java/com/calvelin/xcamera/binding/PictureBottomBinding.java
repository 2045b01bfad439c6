/*
 * Holds the four views of the picture bottom bar and the view model and callback fields that a
 * subclass binds. The constructor only stores the views and passes localFieldCount on to
 * ViewDataBinding, which keeps that many observed slots.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class PictureBottomBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    /**
     * 根布局
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView confirmText;
    @NonNull
    public final TextView subtitleText;
    /**
     * Both fields are protected so the subclass setters can assign them directly before they set
     * their dirty bits, and so executeBindings and the click handler can read them.
     */
    @Bindable
    protected WatermarkViewModel viewModel;
    @Bindable
    protected PictureCallback pictureHandler;

    protected PictureBottomBinding(final Object bindingComponent, final View root, final int localFieldCount, final TextView titleText, final ConstraintLayout contentLayout, final TextView confirmText, final TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.confirmText = confirmText;
        this.subtitleText = subtitleText;
    }
}

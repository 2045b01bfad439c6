/*
 * Declares the title text and the video TextureView of an OK dialog, plus a bindable click
 * listener. A concrete subclass supplies the views through the constructor and implements
 * setOnOkListener.
 */
package com.calvelin.xcamera.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class OkDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextureView videoView;

    /**
     * Protected so the subclass can read it when it binds its views.
     */
    @Bindable
    protected View.OnClickListener onOkListener;

    protected OkDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, TextureView videoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.videoView = videoView;
    }

    public abstract void setOnOkListener(@Nullable View.OnClickListener onOkListener);
}

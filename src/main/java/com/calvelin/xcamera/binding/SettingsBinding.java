/*
 * Abstract base for a dialog layout with a title, an image, and confirm and cancel buttons, bound
 * to a QrCodeShareViewModel handler; it only stores the views handed to its constructor.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.setting.QrCodeShareViewModel;

public abstract class SettingsBinding extends ViewDataBinding {

    @Bindable
    protected QrCodeShareViewModel handler;
    public final AppCompatTextView titleView;
    public final AppCompatImageView iconView;
    public final AppCompatButton confirmButton;
    public final AppCompatButton cancelButton;

    /**
     * Subclasses decide which mapped view fills each parameter; the view fields are final and set
     * only here.
     */
    protected SettingsBinding(Object bindingComponent, View root, int localFieldCount
        , AppCompatTextView titleView, AppCompatImageView iconView, AppCompatButton confirmButton, AppCompatButton cancelButton) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

}

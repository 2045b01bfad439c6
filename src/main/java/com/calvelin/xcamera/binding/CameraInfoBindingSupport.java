/*
 * Declares the shared view fields and bindable variables for a panel binding. Subclasses receive
 * the resolved views and the local field count through the constructor and pass that count on to
 * ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraInfoBindingSupport extends ViewDataBinding {
    public final AppCompatImageView icon;
    @Bindable
    protected WatermarkViewModel cameraViewModel;
    @Bindable
    protected PictureCallback pictureState;
    public final AppCompatTextView titleText;
    public final AppCompatTextView valueText;

    /**
     * localFieldCount must equal the number of observable ids the subclass registers, since
     * ViewDataBinding sizes its listener storage from it.
     */
    protected CameraInfoBindingSupport(Object bindingComponent, View root, int localFieldCount, AppCompatImageView icon, AppCompatTextView titleText, AppCompatTextView valueText) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.titleText = titleText;
        this.valueText = valueText;
    }
}

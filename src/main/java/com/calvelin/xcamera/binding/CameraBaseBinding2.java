/*
 * Abstract data-binding base that holds two bindable variables, a WatermarkViewModel and a
 * PictureCallback, for subclasses to set and read; its constructor only forwards its arguments to
 * ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraBaseBinding2 extends ViewDataBinding{

    // variables
    @Bindable
    protected WatermarkViewModel cameraViewModel;

    @Bindable
    protected PictureCallback pictureViewModel;

    protected CameraBaseBinding2(Object component, View view, int bindingId) {
        super(component, view, bindingId);
    }

}

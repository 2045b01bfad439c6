/*
 * Declares a binding with no view references. It holds only two nullable bindable variables, a
 * camera view model and a picture callback, which a subclass sets and binds.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraStateBinding extends ViewDataBinding {

    @Nullable
    @Bindable
    protected WatermarkViewModel cameraViewModel;

    @Nullable
    @Bindable
    protected PictureCallback pictureState;

    protected CameraStateBinding(Object bindingComponent, View view, int localFieldCount) {
        super(bindingComponent, view, localFieldCount);
    }
}

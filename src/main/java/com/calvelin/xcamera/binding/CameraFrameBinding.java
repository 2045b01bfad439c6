/*
 * Abstract binding base that holds two bindable model slots, a WatermarkViewModel and a
 * PictureCallback. The subclass writes them through its setters and passes the root view and
 * observer count up.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraFrameBinding extends ViewDataBinding {
    @Bindable
    protected WatermarkViewModel cameraModel;
    @Bindable
    protected PictureCallback pictureModel;

    protected CameraFrameBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}

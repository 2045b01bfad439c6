/*
 * Abstract data-binding base holding the two bindable models, a WatermarkViewModel and a
 * PictureCallback, which CameraPictureBinding2 assigns through its setters and reads while
 * binding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class BaseCameraPictureBinding extends ViewDataBinding {
    @Bindable
    protected WatermarkViewModel cameraModel;
    @Bindable
    protected PictureCallback pictureModel;

    protected BaseCameraPictureBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}

/*
 * Declares the abstract binding base that holds two bindable view-model references, a
 * WatermarkViewModel and a PictureCallback, and passes the constructor's component, root view and
 * local field count straight to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class PictureInfoBinding6 extends ViewDataBinding {
    @Bindable
    protected WatermarkViewModel cameraViewModel;
    @Bindable
    protected PictureCallback pictureViewModel;

    protected PictureInfoBinding6(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}

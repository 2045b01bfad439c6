package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Base for the camera root binding. It exposes the LinearLayout root and two bindable models,
 * which no expression in the subclass reads.
 */
public abstract class CameraRootBinding extends ViewDataBinding {
    @Bindable
    protected WatermarkViewModel cameraModel;
    @Bindable
    protected PictureCallback pictureModel;
    public final LinearLayout rootLayout;

    protected CameraRootBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}

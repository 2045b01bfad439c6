/*
 * Abstract ViewDataBinding base holding a WatermarkViewModel and a PictureCallback as @Bindable
 * protected fields; CameraInfoPanelBindingImpl extends it and fills both from its setters.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraViewModelBinding extends ViewDataBinding {

    @Bindable
    protected WatermarkViewModel viewModel;
    @Bindable
    protected PictureCallback pictureInfo;

    protected CameraViewModelBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}

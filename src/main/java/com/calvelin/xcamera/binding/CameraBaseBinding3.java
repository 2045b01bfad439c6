/*
 * Declares the two bindable variables that a camera layout binding reads, a WatermarkViewModel and
 * a PictureCallback, and leaves setting them and binding views to subclasses; the constructor only
 * forwards the view and slot count to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraBaseBinding3 extends ViewDataBinding {
    @Bindable
    protected WatermarkViewModel cameraViewModel;
    @Bindable
    protected PictureCallback pictureViewModel;

    /**
     * localFieldCount is the number of observable field slots the subclass registers.
     */
    protected CameraBaseBinding3(Object bindingComponent, View view, int localFieldCount) {
        super(bindingComponent, view, localFieldCount);
    }
}

/*
 * Declares the binding type for a panel layout. It holds the RelativeLayout handed in at
 * construction and two nullable bindable variables, a camera view model and a picture callback,
 * which subclasses store and render.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPanelBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout panel;
    @Nullable
    @Bindable
    protected WatermarkViewModel cameraViewModel;
    @Nullable
    @Bindable
    protected PictureCallback pictureState;

    protected CameraPanelBinding(Object bindingComponent, View view, int localFieldCount, RelativeLayout panel) {
        super(bindingComponent, view, localFieldCount);
        this.panel = panel;
    }

    /**
     * Only the view model setter is required of subclasses; there is no abstract setter for the
     * picture callback.
     */
    public abstract void setCameraViewModel(@Nullable WatermarkViewModel cameraViewModel);
}

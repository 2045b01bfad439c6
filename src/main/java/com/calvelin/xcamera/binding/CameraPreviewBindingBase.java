/*
 * Abstract binding base with the same two bindable variables, a WatermarkViewModel and a
 * PictureCallback, for subclasses to assign through their setters; the constructor only forwards
 * its arguments to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPreviewBindingBase extends ViewDataBinding {
  @Bindable
  protected WatermarkViewModel cameraViewModel;
  
  @Bindable
  protected PictureCallback pictureViewModel;
  
  /**
   * localFieldCount is the subclass's observable slot count.
   */
  protected CameraPreviewBindingBase(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
}

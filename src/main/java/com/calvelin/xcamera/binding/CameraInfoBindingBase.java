/*
 * Abstract binding base holding two bindable variables, a WatermarkViewModel and a
 * PictureCallback, which subclasses such as LevelIndicatorBinding assign in their setters and read
 * when they bind views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraInfoBindingBase extends ViewDataBinding {
  @Bindable
  protected WatermarkViewModel cameraViewModel;
  
  @Bindable
  protected PictureCallback pictureViewModel;
  
  /**
   * localFieldCount is the subclass's observable slot count.
   */
  protected CameraInfoBindingBase(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
}

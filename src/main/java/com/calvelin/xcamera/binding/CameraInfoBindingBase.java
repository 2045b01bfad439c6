package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Holds the two bindable variables; subclasses assign them and decide which ones mark the binding
 * dirty.
 */
public abstract class CameraInfoBindingBase extends ViewDataBinding {
  @Bindable
  protected WatermarkViewModel cameraViewModel;
  
  @Bindable
  protected PictureCallback pictureViewModel;
  
  /**
   * paramInt is the subclass's observable slot count.
   */
  protected CameraInfoBindingBase(Object paramObject, View paramView, int paramInt) {
    super(paramObject, paramView, paramInt);
  }
}

/*
 * Declares two bindable variables, a WatermarkViewModel and a PictureCallback, with no view fields
 * of its own; PictureInfoBinding stores them and reads the view model.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraBindingBase extends ViewDataBinding {
  @Bindable
  protected WatermarkViewModel cameraModel;

  @Bindable
  protected PictureCallback pictureModel;

  protected CameraBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

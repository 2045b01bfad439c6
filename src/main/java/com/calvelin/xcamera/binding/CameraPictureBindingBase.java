/*
 * Declares an abstract binding base with two bindable variables, a WatermarkViewModel and a
 * PictureCallback, whose constructor passes its arguments straight to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPictureBindingBase extends ViewDataBinding {
   @Bindable
   protected WatermarkViewModel mCameraViewModel;

   @Bindable
   protected PictureCallback mPictureModel;

   protected CameraPictureBindingBase(Object bindingComponent, View root, int localFieldCount) {
      super(bindingComponent, root, localFieldCount);
   }
}

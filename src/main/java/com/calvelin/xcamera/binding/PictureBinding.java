/*
 * Declares an abstract data-binding base that holds two bindable slots, a WatermarkViewModel and a
 * PictureCallback, and passes its component, root view and observed-field count straight to
 * ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class PictureBinding extends ViewDataBinding {

   @Bindable
   protected WatermarkViewModel viewModel;
   @Bindable
   protected PictureCallback pictureHandler;

   protected PictureBinding(Object _bindingComponent, View _root, int _localFieldCount) {
      super(_bindingComponent, _root, _localFieldCount);
   }

}

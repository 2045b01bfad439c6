/*
 * A binding model with show, hide and refresh hooks for implementers.
 */
package com.calvelin.xcamera.ui.camera.state;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface CameraCallback extends BindingModel {
   void onShow();

   void onHide();

   void onRefresh();
}

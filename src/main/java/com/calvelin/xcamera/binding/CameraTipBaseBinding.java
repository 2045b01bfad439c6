/*
 * Abstract data-binding base exposing a single title text view and two bindable variables, a
 * WatermarkViewModel and a PictureCallback. The subclass supplies the view and its
 * observable-field count through the constructor.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraTipBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleView;
  @Bindable
  protected WatermarkViewModel cameraViewModel;
  @Bindable
  protected PictureCallback pictureState;

  protected CameraTipBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }
}

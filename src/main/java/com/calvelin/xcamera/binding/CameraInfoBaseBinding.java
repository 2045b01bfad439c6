/*
 * Abstract data-binding base that holds one image view, two text views and two bindable variables,
 * a WatermarkViewModel and a PictureCallback. A generated subclass assigns these variables in its
 * setters and reads them when it evaluates bindings.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraInfoBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imageView;
  @NonNull
  public final AppCompatTextView titleText;
  @NonNull
  public final AppCompatTextView subtitleView;
  @Bindable
  protected WatermarkViewModel cameraViewModel;
  @Bindable
  protected PictureCallback pictureState;

  /**
   * The view arguments come from the subclass's mapped view array. The local field count tells the
   * base class how many observable registration slots the subclass uses.
   */
  protected CameraInfoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageView, AppCompatTextView titleText, AppCompatTextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.titleText = titleText;
    this.subtitleView = subtitleView;
  }
}

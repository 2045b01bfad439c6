/*
 * Abstract base for a data-bound info layout. It holds final references to a title, subtitle and
 * hint text view and a left image view, plus two bindable variables that subclasses write in their
 * setters and read when they refresh the views. A subclass finds the views in the inflated tree
 * and hands them to the constructor.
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

public abstract class CameraInfoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;
  @NonNull
  public final AppCompatImageView leftImage;
  @NonNull
  public final AppCompatTextView subtitleText;
  @NonNull
  public final AppCompatTextView hintText;
  @Bindable
  protected WatermarkViewModel mViewModel;
  @Bindable
  protected PictureCallback mPictureViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding and sets how many observer slots, numbered from 0, a
   * subclass may register.
   */
  protected CameraInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, AppCompatImageView leftImage, AppCompatTextView subtitleText,
      AppCompatTextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.leftImage = leftImage;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
  }
}

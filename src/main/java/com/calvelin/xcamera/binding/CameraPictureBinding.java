/*
 * Abstract base for a data-bound layout with title, subtitle and hint text views, left, right and
 * more image views and a RelativeLayout container, plus a WatermarkViewModel and a PictureCallback
 * variable that subclasses store through their setters. A subclass looks the views up in the
 * inflated tree and passes them in constructor order. Every reference is final, so each binding
 * instance stays tied to one view tree.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPictureBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;
  @NonNull
  public final AppCompatImageView leftImage;
  @NonNull
  public final AppCompatImageView rightImage;
  @NonNull
  public final AppCompatTextView subtitleText;
  @NonNull
  public final AppCompatImageView moreImage;
  @NonNull
  public final RelativeLayout container;
  @NonNull
  public final AppCompatTextView hintText;
  @Bindable
  protected WatermarkViewModel mViewModel;
  @Bindable
  protected PictureCallback mPictureViewModel;

  /**
   * The views must be passed in the declared order; a subclass that swaps two arguments of the
   * same type still compiles but binds the wrong views.
   */
  protected CameraPictureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, AppCompatImageView leftImage, AppCompatImageView rightImage,
      AppCompatTextView subtitleText, AppCompatImageView moreImage, RelativeLayout container,
      AppCompatTextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.subtitleText = subtitleText;
    this.moreImage = moreImage;
    this.container = container;
    this.hintText = hintText;
  }
}

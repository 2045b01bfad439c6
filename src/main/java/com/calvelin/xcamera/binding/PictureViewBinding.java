/*
 * Abstract binding holding seven final view references (an image, five text views and a list) plus
 * bindable presenter and view model fields that subclasses set.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class PictureViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;
  @NonNull
  public final TextView titleView;
  @NonNull
  public final TextView subtitleView;
  @NonNull
  public final TextView hintView;
  @NonNull
  public final TextView valueView;
  @NonNull
  public final TextView statusView;
  @NonNull
  public final RecyclerView listView;
  @Bindable
  protected PictureCallback mPresenter;
  @Bindable
  protected WatermarkViewModel mViewModel;

  /**
   * Forwards the binding component, root and observed-field count to ViewDataBinding, then stores
   * each view. The fields are final, so a binding keeps the same views for its lifetime.
   */
  protected PictureViewBinding(Object _bindingComponent, View _root, int _localeFieldCount,
      ImageView imageView, TextView titleView, TextView subtitleView, TextView hintView,
      TextView valueView, TextView statusView, RecyclerView listView) {
    super(_bindingComponent, _root, _localeFieldCount);
    this.imageView = imageView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.hintView = hintView;
    this.valueView = valueView;
    this.statusView = statusView;
    this.listView = listView;
  }

  /**
   * Concrete subclasses decide how the callback and view model are stored and whether setting them
   * schedules a rebind.
   */
  public abstract void setPictureActions(@Nullable PictureCallback pictureCallback);
  
  public abstract void setCameraViewModel(@Nullable WatermarkViewModel watermarkViewModel);
}

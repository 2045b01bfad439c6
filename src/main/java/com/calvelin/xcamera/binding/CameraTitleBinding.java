/*
 * Abstract data-binding base for a title layout. It holds four text views taken from the inflated
 * layout and two bindable variables, a picture model and a watermark view model. A subclass must
 * supply the setters for these variables and the view updates.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraTitleBinding extends ViewDataBinding {
  public final AppCompatTextView locationView;

  public final AppCompatTextView subtitleView;

  public final AppCompatTextView timeView;

  public final AppCompatTextView titleView;

  @Bindable
  protected PictureCallback pictureModel;

  @Bindable
  protected WatermarkViewModel viewModel;

  protected CameraTitleBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleView, AppCompatTextView subtitleView, AppCompatTextView timeView, AppCompatTextView locationView) {
    // localFieldCount tells ViewDataBinding how many observed fields the subclass will register.
    super(bindingComponent, root, localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
    this.locationView = locationView;
  }

  public abstract void setPictureViewModel(@Nullable PictureCallback pictureViewModel);
  
  public abstract void setCameraViewModel(@Nullable WatermarkViewModel cameraViewModel);
}

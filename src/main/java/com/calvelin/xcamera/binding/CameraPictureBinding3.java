/*
 * An abstract data-binding base for a picture layout. It keeps final references to four text
 * views, one image view and one container, plus two @Bindable variables that subclasses set and
 * read when they bind.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPictureBinding3 extends ViewDataBinding {
  public final AppCompatTextView titleView;
  public final AppCompatTextView subtitleView;
  public final ImageView iconView;
  public final AppCompatTextView timeView;
  public final AppCompatTextView dateView;
  public final RelativeLayout contentLayout;
  @Bindable
  protected WatermarkViewModel cameraModel;
  @Bindable
  protected PictureCallback pictureModel;

  /**
   * The views arrive in the order title, subtitle, time, date, icon, layout, which differs from
   * the field order, so subclass calls must follow the parameter order. localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected CameraPictureBinding3(final Object bindingComponent, final View root, final int localFieldCount,
      final AppCompatTextView titleView, final AppCompatTextView subtitleView,
      final AppCompatTextView timeView, final AppCompatTextView dateView, final ImageView iconView,
      final RelativeLayout contentLayout) {
    super(bindingComponent, root, localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.timeView = timeView;
    this.dateView = dateView;
    this.contentLayout = contentLayout;
  }
}

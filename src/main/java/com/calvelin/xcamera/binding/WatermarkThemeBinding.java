/*
 * Abstract base for the watermark theme layout: it holds eleven views found by the concrete
 * binding, plus the bindable theme value. It declares setTheme so that the subclass can store the
 * theme, record the change and request a rebind. The views arrive once through the constructor and
 * are kept in final fields.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView;

public abstract class WatermarkThemeBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView scaleArrow;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView themeArrow;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView themeColorChooseImage;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout themeContainer;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView themeScaleButton;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView themeScaleChooseImage;
  @NonNull
  public final android.widget.RelativeLayout themeColorLayout;
  @NonNull
  public final android.widget.RelativeLayout themeScaleLayout;
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView titleText;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView translucentArrow;
  @NonNull
  public final android.widget.RelativeLayout translucentLayout;
  @Bindable
  protected ThemeCusView mTheme;
  /**
   * The parameter order differs from the field order, and the subclass casts its bindings slots in
   * exactly this order, so reordering these parameters means changing that call as well.
   */
  protected WatermarkThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView themeColorChooseImage,
      androidx.appcompat.widget.AppCompatImageView themeScaleChooseImage,
      androidx.appcompat.widget.AppCompatTextView titleText,
      androidx.constraintlayout.widget.ConstraintLayout themeContainer,
      androidx.appcompat.widget.AppCompatImageView themeScaleButton,
      android.widget.RelativeLayout themeColorLayout,
      android.widget.RelativeLayout themeScaleLayout,
      android.widget.RelativeLayout translucentLayout,
      androidx.appcompat.widget.AppCompatImageView scaleArrow,
      androidx.appcompat.widget.AppCompatImageView themeArrow,
      androidx.appcompat.widget.AppCompatImageView translucentArrow) {
    // The binding component, root and local field count go to ViewDataBinding before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.scaleArrow = scaleArrow;
    this.themeArrow = themeArrow;
    this.themeColorChooseImage = themeColorChooseImage;
    this.themeContainer = themeContainer;
    this.themeScaleButton = themeScaleButton;
    this.themeScaleChooseImage = themeScaleChooseImage;
    this.themeColorLayout = themeColorLayout;
    this.themeScaleLayout = themeScaleLayout;
    this.titleText = titleText;
    this.translucentArrow = translucentArrow;
    this.translucentLayout = translucentLayout;
  }
  public abstract void setTheme(@Nullable ThemeCusView Theme);
}

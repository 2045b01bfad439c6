/*
 * Declares a theme option row binding: left and right icons inside a container layout, plus a
 * bindable transparency style, theme color view and Context. Subclasses implement the three
 * setters that store these values. The getters return the stored values as they are, so each may
 * be null.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem;

public abstract class ThemeBaseBinding extends ViewDataBinding {
  public final AppCompatImageView leftIcon;
  public final AppCompatImageView rightIcon;
  public final ConstraintLayout container;
  @Bindable
  protected TransparencyItem themeStyle;
  @Bindable
  protected ThemeCusView themeColor;
  @Bindable
  protected Context context;

  protected ThemeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , AppCompatImageView leftIcon,
      AppCompatImageView rightIcon,
      ConstraintLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.container = container;
  }
  public abstract void setThemeStyle(TransparencyItem ThemeStyle);
  public abstract void setThemeColor(ThemeCusView ThemeColor);
  public abstract void setContext(Context Context);

    @Nullable
    public TransparencyItem getThemeStyle() {
        return themeStyle;
    }

    @Nullable
    public ThemeCusView getThemeColor() {
        return themeColor;
    }

    @Nullable
    public Context getContext() {
        return context;
    }
}

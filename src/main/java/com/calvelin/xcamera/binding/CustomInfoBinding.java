package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.ui.watermark.selection.CustomInfoListener;

/**
 * Binding for a custom info row with an icon and a container. customInfo and handler start null and
 * change only through the abstract setters.
 */
public abstract class CustomInfoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final RelativeLayout container;

  @Bindable
  protected CustomInfo mCustomInfo;

  @Bindable
  protected CustomInfoListener mHandler;

  protected CustomInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView iconImage, RelativeLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.container = container;
  }

  public abstract void setCustomInfo(@Nullable CustomInfo customInfo);

  public abstract void setHandler(@Nullable CustomInfoListener handler);
}

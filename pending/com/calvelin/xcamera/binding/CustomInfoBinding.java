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
 * Binding for a custom info row with an icon and a container. info and listener start null and
 * change only through the abstract setters.
 */
public abstract class CustomInfoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final RelativeLayout rlItem;

  @Bindable
  protected CustomInfo mInfo;

  @Bindable
  protected CustomInfoListener mListener;

  protected CustomInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView iconImage, RelativeLayout rlItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.rlItem = rlItem;
  }

  public abstract void setInfo(@Nullable CustomInfo info);

  public abstract void setListener(@Nullable CustomInfoListener listener);
}

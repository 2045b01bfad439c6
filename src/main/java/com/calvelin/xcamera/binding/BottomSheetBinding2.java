package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;

import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

/**
 * Abstract binding exposing the title, confirm and content views. mViewModel changes through
 * setViewModel, which the implementing class provides.
 */
public abstract class BottomSheetBinding2 extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvTitle;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvConfirm;

  @NonNull
  public final ConstraintLayout clContent;

  @Bindable
  protected BottomSheetViewModel mViewModel;

  protected BottomSheetBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView tvTitle,
      androidx.appcompat.widget.AppCompatTextView tvConfirm, ConstraintLayout clContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.tvConfirm = tvConfirm;
    this.clContent = clContent;
  }

  public abstract void setViewModel(@Nullable BottomSheetViewModel ViewModel);
}

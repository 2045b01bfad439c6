/*
 * Holds the location bottom sheet's two text views and its ConstraintLayout, plus a bindable
 * BottomSheetViewModel. It leaves setViewModel abstract, so each subclass decides whether a new
 * model sets dirty bits and triggers a rebind.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

public abstract class ChooseLocationBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView atvUnLockChooseLocation;

  @NonNull
  public final AppCompatTextView locationFailTip;

  @NonNull
  public final ConstraintLayout clUnLockLocation;

  /**
   * ChooseLocationBinding writes this through setViewModel and reads it again on each tap.
   */
  @Bindable
  protected BottomSheetViewModel viewModel;

  protected ChooseLocationBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView atvUnLockChooseLocation, AppCompatTextView locationFailTip,
      ConstraintLayout clUnLockLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.atvUnLockChooseLocation = atvUnLockChooseLocation;
    this.locationFailTip = locationFailTip;
    this.clUnLockLocation = clUnLockLocation;
  }

  public abstract void setViewModel(@Nullable BottomSheetViewModel viewModel);
}

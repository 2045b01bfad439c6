/*
 * Holds references to two text views and a constraint layout from one layout's view tree, plus a
 * bindable view model slot. A concrete subclass supplies the views through the constructor and
 * implements setViewModel to fill the slot and refresh the views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;

import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

public abstract class BottomSheetBinding2 extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView atvLocationFailSet;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView atvLocationFailTip;

  @NonNull
  public final ConstraintLayout clLocationFail;

  /**
   * Written by a subclass's setViewModel. It may be null, since the abstract setter accepts null.
   */
  @Bindable
  protected BottomSheetViewModel mViewModel;

  protected BottomSheetBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView atvLocationFailSet,
      androidx.appcompat.widget.AppCompatTextView atvLocationFailTip, ConstraintLayout clLocationFail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.atvLocationFailSet = atvLocationFailSet;
    this.atvLocationFailTip = atvLocationFailTip;
    this.clLocationFail = clLocationFail;
  }

  public abstract void setViewModel(@Nullable BottomSheetViewModel ViewModel);
}

/*
 * Holds the resolved views of a work-group fragment layout, several ConstraintLayout sections,
 * text and image views, a code entry field, a loading image and a list, together with a bindable
 * click handler and view model. The constructor only stores each view it is given. No abstract
 * setters are declared here, so supplying the handler and view model and wiring views to them is
 * left to subclasses such as WorkGroupFragmentBindingImpl.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView;

public abstract class WorkGroupFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clEmpty;

  @NonNull
  public final ConstraintLayout clGroupCode;

  @NonNull
  public final ConstraintLayout clSection;

  @NonNull
  public final AppCompatTextView desc;

  @NonNull
  public final AppCompatTextView dissolve;

  @NonNull
  public final AppCompatImageView dissolveIcon;

  @NonNull
  public final AppCompatEditText etGroupCode;

  @NonNull
  public final AppCompatImageView etLoading;

  @NonNull
  public final AppCompatTextView greeting;

  @NonNull
  public final TextView ivNext;

  @NonNull
  public final TextView ivSubNext;

  @NonNull
  public final AppCompatImageView ivSubscribeIcon;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final TextView tvHint;

  /**
   * WorkGroupFragmentBindingImpl reads this at each click rather than at bind time, so it may be
   * null and may be replaced after the views are wired.
   */
  @Bindable
  protected WorkGroupOptionsView mHandler;

  @Bindable
  protected WorkGroupApi mViewModel;

  protected WorkGroupFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clContent, ConstraintLayout clEmpty, ConstraintLayout clGroupCode,
      ConstraintLayout clSection, AppCompatTextView desc, AppCompatTextView dissolve,
      AppCompatImageView dissolveIcon, AppCompatEditText etGroupCode, AppCompatImageView etLoading,
      AppCompatTextView greeting, TextView ivNext, TextView ivSubNext,
      AppCompatImageView ivSubscribeIcon, RecyclerView recyclerList, AppCompatTextView tvConfirm,
      TextView tvHint) {
    // The local field count tells the base class how many observable fields a subclass registers;
    // every view must already be resolved and is assigned in parameter order without checks.
    super(_bindingComponent, _root, _localFieldCount);
    this.clContent = clContent;
    this.clEmpty = clEmpty;
    this.clGroupCode = clGroupCode;
    this.clSection = clSection;
    this.desc = desc;
    this.dissolve = dissolve;
    this.dissolveIcon = dissolveIcon;
    this.etGroupCode = etGroupCode;
    this.etLoading = etLoading;
    this.greeting = greeting;
    this.ivNext = ivNext;
    this.ivSubNext = ivSubNext;
    this.ivSubscribeIcon = ivSubscribeIcon;
    this.recyclerList = recyclerList;
    this.tvConfirm = tvConfirm;
    this.tvHint = tvHint;
  }
}

/*
 * Holds the resolved views of a work-group naming screen, a back image, a title, an industry name
 * text and divider, a name entry field and three LinearLayout containers, plus a bindable
 * CreateWorkGroupView handler and a view model. The constructor takes its views in an order
 * different from the field order, so callers must pass them by parameter position, not by field.
 * setHandler is the one abstract hook, used to supply the click handler.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.workgroup.CreateWorkGroupView;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;

public abstract class WorkGroupNameBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView atvIndustryName;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final View industryDivider;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llGroupName;

  @NonNull
  public final LinearLayout llSection;

  @NonNull
  public final AppCompatEditText name;

  @NonNull
  public final AppCompatTextView tvTitle;

  @Bindable
  protected CreateWorkGroupView mHandler;

  @Bindable
  protected WorkGroupApi mViewModel;

  protected WorkGroupNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView atvIndustryName, AppCompatTextView atvTitle, AppCompatEditText name,
      LinearLayout llGroupName, View industryDivider, LinearLayout llContainer,
      LinearLayout llSection, AppCompatImageView ivBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.atvIndustryName = atvIndustryName;
    // The atvTitle parameter is stored in the tvTitle field; no field carries the parameter's
    // name.
    this.tvTitle = atvTitle;
    this.name = name;
    this.llGroupName = llGroupName;
    this.industryDivider = industryDivider;
    this.llContainer = llContainer;
    this.llSection = llSection;
    this.ivBack = ivBack;
  }

  /**
   * WorkGroupNameBindingImpl stores the handler and requests a rebind; with a null handler every
   * tap does nothing.
   */
  public abstract void setHandler(@Nullable CreateWorkGroupView handler);
}

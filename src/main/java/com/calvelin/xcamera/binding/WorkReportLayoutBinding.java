/*
 * Declares the views and bindable variables of the work-report layout so callers can reach them as
 * fields, and binds an already inflated view of that layout. A concrete subclass receives the
 * eleven views in its constructor and implements the two setters. These hold the fragment that
 * receives clicks and the view model whose LiveData drives the views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.calvelin.xcamera.R;

public abstract class WorkReportLayoutBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat llRoot;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvTitle;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvSubmit;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvTemplate;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clContent;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvPreview;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvList;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvEdit;

  @NonNull
  public final com.calvelin.xcamera.ui.TitleBar titleBar;

  /**
   * The subclass reads this when a click arrives. It may be null, and the setter accepts null.
   */
  @Bindable
  protected com.calvelin.xcamera.puzzle.WorkReportFragment mFragment;

  /**
   * Source of the LiveData values the subclass observes. When it is null, the views get null or
   * false values, for example a disabled submit button.
   */
  @Bindable
  protected com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel mViewModel;

  /**
   * Each view is stored once in a final field, so the references cannot change after construction.
   */
  protected WorkReportLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.LinearLayoutCompat llRoot,
      androidx.appcompat.widget.AppCompatTextView tvTitle,
      androidx.appcompat.widget.AppCompatTextView tvSubmit,
      androidx.appcompat.widget.AppCompatTextView tvTemplate,
      androidx.constraintlayout.widget.ConstraintLayout clContent,
      androidx.appcompat.widget.AppCompatTextView tvPreview, RelativeLayout rlHeader,
      LinearLayout llBottom, androidx.recyclerview.widget.RecyclerView rvList,
      androidx.appcompat.widget.AppCompatTextView tvEdit,
      com.calvelin.xcamera.ui.TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llRoot = llRoot;
    this.tvTitle = tvTitle;
    this.tvSubmit = tvSubmit;
    this.tvTemplate = tvTemplate;
    this.clContent = clContent;
    this.tvPreview = tvPreview;
    this.rlHeader = rlHeader;
    this.llBottom = llBottom;
    this.rvList = rvList;
    this.tvEdit = tvEdit;
    this.titleBar = titleBar;
  }

  public abstract void setFragment(@Nullable com.calvelin.xcamera.puzzle.WorkReportFragment Fragment);

  public abstract void setViewModel(@Nullable com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel ViewModel);

  /**
   * Uses the default binding component set through DataBindingUtil, which may be null.
   */
  @NonNull
  public static WorkReportLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the view as the root of layout_work_report. The cast assumes the view was inflated from
   * that layout.
   */
  @Deprecated
  @NonNull
  public static WorkReportLayoutBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (WorkReportLayoutBinding)bind(bindingComponent, view, R.layout.layout_work_report);
  }
}

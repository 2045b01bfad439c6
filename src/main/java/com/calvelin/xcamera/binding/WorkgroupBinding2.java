/*
 * Abstract base for a work-group layout that keeps final references to its text views, two image
 * views, header and content ConstraintLayouts and a TitleBar, plus two bindable variables: a
 * WorkGroupEntryView item and a WorkGroupApi view model. Callers set the variables through the
 * abstract setters. Storing them and updating the views is left to the subclass that implements
 * those setters.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.TitleBar;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workgroup.WorkGroupEntryView;

public abstract class WorkgroupBinding2 extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;
  @NonNull
  public final ConstraintLayout contentLayout;
  @NonNull
  public final ImageView leftImage;
  @NonNull
  public final ImageView rightImage;
  @NonNull
  public final ConstraintLayout headerLayout;
  @NonNull
  public final AppCompatTextView subtitleText;
  @NonNull
  public final TitleBar titleBar;
  @NonNull
  public final AppCompatTextView hintText;
  /**
   * Written by subclasses through the two setters declared below.
   */
  @Bindable
  protected WorkGroupEntryView mWorkgroupItem;
  /**
   * The view-model counterpart of mWorkgroupItem, assigned through setWorkgroupViewModel.
   */
  @Bindable
  protected WorkGroupApi mWorkgroupViewModel;

  /**
   * Views are stored in the order given; two ImageView and two ConstraintLayout parameters share a
   * type, so swapped arguments would compile but bind the wrong views.
   */
  protected WorkgroupBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, ConstraintLayout contentLayout, ImageView leftImage,
      ImageView rightImage, ConstraintLayout headerLayout, AppCompatTextView subtitleText,
      TitleBar titleBar, AppCompatTextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.headerLayout = headerLayout;
    this.subtitleText = subtitleText;
    this.titleBar = titleBar;
    this.hintText = hintText;
  }

  /**
   * Declared abstract so that code holding only this base type can set the view model without
   * knowing the concrete binding; the annotation allows null.
   */
  public abstract void setWorkgroupViewModel(@Nullable WorkGroupApi workgroupViewModel);

  /**
   * Same contract as setWorkgroupViewModel for the entry item; null is allowed.
   */
  public abstract void setWorkgroupItem(@Nullable WorkGroupEntryView workgroupItem);
}

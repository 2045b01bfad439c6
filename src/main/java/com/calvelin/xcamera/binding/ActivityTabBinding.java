/*
 * Declares the view handles and bindable state for a tab screen: an included title bar binding,
 * two RecyclerViews, back and title TextViews and a plain View, plus nullable Boolean enabled and
 * show-sections values. Subclasses receive every view already resolved through the constructor.
 * The title bar is registered as a contained binding of this one.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityTabBinding extends ViewDataBinding {
  @NonNull
  public final BackTitleBaseBinding titleBar;

  @NonNull
  public final RecyclerView rvCatelog;

  @NonNull
  public final RecyclerView rvTpAlbumCategory;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view1;

  @Bindable
  protected Boolean mEnabled;

  @Bindable
  protected Boolean mShowSections;

  protected ActivityTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackTitleBaseBinding titleBar, RecyclerView rvCatelog, RecyclerView rvTpAlbumCategory,
      TextView tvBack, TextView tvTitle, View view1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    // Must run after the assignment above because it passes the stored title bar; it links the
    // included binding to this parent binding.
    setContainedBinding(this.titleBar);
    this.rvCatelog = rvCatelog;
    this.rvTpAlbumCategory = rvTpAlbumCategory;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
    this.view1 = view1;
  }

  /**
   * ActivityTabBindingImpl stores the value and schedules a rebind; null is accepted and later
   * treated as false.
   */
  public abstract void setEnabled(@Nullable Boolean enabled);
}

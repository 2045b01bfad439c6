/*
 * Holds the resolved views of a work-group settings layout, an included title bar, a
 * height-limited list, name, description, remove, settings and footer texts and their dividers,
 * together with bindable text, nullable visibility flags and three click listeners. Constructor
 * parameters carry names different from the fields and are stored by position, and the title bar
 * is registered as a contained binding. Values are supplied through abstract setters; only the
 * description has a getter, which returns whatever mDescription holds, possibly null.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.widget.MaxHeightRecyclerView;

public abstract class WorkGroupSettingBinding extends ViewDataBinding {
  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerDescription;

  @NonNull
  public final View dividerFooter;

  @NonNull
  public final View dividerName;

  @NonNull
  public final View dividerRemove;

  @NonNull
  public final View dividerSettings;

  @NonNull
  public final MaxHeightRecyclerView recyclerList;

  @NonNull
  public final BackTitleBaseBinding titleBar;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvSettings;

  @Bindable
  protected String mName;

  @Bindable
  protected String mDescription;

  @Bindable
  protected Boolean mShowRemove;

  @Bindable
  protected Boolean mShowName;

  @Bindable
  protected Boolean mShowSettings;

  @Bindable
  protected View.OnClickListener mNameClickListener;

  @Bindable
  protected View.OnClickListener mRemoveClickListener;

  @Bindable
  protected View.OnClickListener mSettingSectionClickListener;

  protected WorkGroupSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackTitleBaseBinding titleBar, MaxHeightRecyclerView rvList, TextView tvName, TextView tvDesc,
      TextView tvRemoveSection, TextView tvSetting, TextView tvFooterTips, View vNameDivide,
      View vDescription, View vDivideRemoveSection, View vDivideSetting, View vDivideFooterTips,
      View vDividerBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    // Runs after the assignment above because it passes the stored title bar; it makes the
    // included binding a child of this one.
    setContainedBinding(this.titleBar);
    // Parameter names differ from field names: rvList goes to recyclerList, tvDesc to
    // tvDescription, tvRemoveSection to tvRemove, tvSetting to tvSettings, tvFooterTips to
    // tvFooter, and the v-prefixed views to the divider fields.
    this.recyclerList = rvList;
    this.tvName = tvName;
    this.tvDescription = tvDesc;
    this.tvRemove = tvRemoveSection;
    this.tvSettings = tvSetting;
    this.tvFooter = tvFooterTips;
    this.dividerName = vNameDivide;
    this.dividerDescription = vDescription;
    this.dividerRemove = vDivideRemoveSection;
    this.dividerSettings = vDivideSetting;
    this.dividerFooter = vDivideFooterTips;
    this.dividerBottom = vDividerBottom;
  }

  /**
   * Storing the value and scheduling a rebind is left to subclasses; each of these setters accepts
   * null.
   */
  public abstract void setName(@Nullable String name);

  public abstract void setDescription(@Nullable String Description);

  @Nullable
  public String getDescription() {
    return mDescription;
  }

  public abstract void setShowRemove(@Nullable Boolean showRemove);

  public abstract void setShowName(@Nullable Boolean showName);

  public abstract void setShowSettings(@Nullable Boolean showSettings);

  public abstract void setOnNameListener(@Nullable View.OnClickListener nameClickListener);

  public abstract void setOnRemoveListener(@Nullable View.OnClickListener removeClickListener);

  public abstract void setOnSettingSectionListener(
      @Nullable View.OnClickListener settingSectionClickListener);
}

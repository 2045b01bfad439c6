/*
 * Declares the views of a building entry in a list: a selection image plus name and content text
 * views. It also holds three bound values that a subclass turns into view state: the
 * WatermarkContent, a BuildingFormListener and the selected id. The building has a getter here,
 * while the listener and selected id change only through abstract setters.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.bottomsheet.buildingform.BuildingFormListener;

public abstract class WatermarkContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvBuildingContent;

  @NonNull
  public final TextView tvBuildingName;

  @Bindable
  protected WatermarkContent mBuilding;

  @Bindable
  protected BuildingFormListener mListener;

  /**
   * Compared with the building's id to decide whether this entry is drawn as selected.
   */
  @Bindable
  protected String mSelectId;

  protected WatermarkContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSelected, TextView tvBuildingContent, TextView tvBuildingName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelected = ivSelected;
    this.tvBuildingContent = tvBuildingContent;
    this.tvBuildingName = tvBuildingName;
  }

  public abstract void setListener(@Nullable BuildingFormListener listener);

  public abstract void setSelectId(@Nullable String selectId);

  /**
   * Returns whatever setBuilding last stored, or null before that.
   */
  @Nullable
  public WatermarkContent getBuilding() {
    return mBuilding;
  }
}

/*
 * Declares the views of a building info row (two image icons, a switch and four text views) and
 * the two bound values, a BuildingInfo and a BuildingItemListener, that an implementing subclass
 * turns into view state. The constructor passes the root and field count to ViewDataBinding and
 * stores the views it is given. The bound fields stay null until a setter assigns them.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.BuildingInfo;
import com.calvelin.xcamera.ui.watermark.buildingedit.BuildingItemListener;

public abstract class BuildingInfoItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView altitudeErrorIcon;

  @NonNull
  public final AppCompatImageView brandIcon;

  @NonNull
  public final SwitchCompat switcher;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvExtra;

  @NonNull
  public final TextView tvExtraAltitudeError;

  @NonNull
  public final TextView tvPartner;

  /**
   * Read by the subclass on each binding pass; every displayed value comes from its observable
   * members.
   */
  @Bindable
  protected BuildingInfo mBuildingInfo;

  @Bindable
  protected BuildingItemListener mListener;

  /**
   * The implementation stores the listener and requests a rebind, but no view is redrawn for it;
   * clicks read it when they happen.
   */
  public abstract void setListener(@Nullable BuildingItemListener listener);

  /**
   * _localFieldCount is the number of observable slots the subclass may register;
   * BuildingInfoItemBindingImpl passes 5, one per observable member of BuildingInfo.
   */
  protected BuildingInfoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView altitudeErrorIcon, AppCompatImageView brandIcon, SwitchCompat switcher,
      TextView tvContent, TextView tvExtra, TextView tvExtraAltitudeError, TextView tvPartner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.altitudeErrorIcon = altitudeErrorIcon;
    this.brandIcon = brandIcon;
    this.switcher = switcher;
    this.tvContent = tvContent;
    this.tvExtra = tvExtra;
    this.tvExtraAltitudeError = tvExtraAltitudeError;
    this.tvPartner = tvPartner;
  }
}

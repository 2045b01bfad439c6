/*
 * Abstract base for a check-in layout that holds final references to eight views, including the
 * topLayout and bottomLayout containers, and one bindable CheckInViewModel variable. A subclass
 * finds the views in the inflated tree and passes them to the constructor in declared order.
 * Reading the variable and updating the views is left to that subclass.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInViewModel;

public abstract class CheckInBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView leftImage;
  @NonNull
  public final AppCompatImageView rightImage;
  @NonNull
  public final AppCompatTextView titleText;
  @NonNull
  public final AppCompatTextView subtitleText;
  @NonNull
  public final RelativeLayout topLayout;
  @NonNull
  public final AppCompatTextView timeText;
  @NonNull
  public final AppCompatTextView addressText;
  @NonNull
  public final RelativeLayout bottomLayout;
  @Bindable
  protected CheckInViewModel mCheckInViewModel;

  /**
   * All eight view arguments are stored as given; _localFieldCount goes to ViewDataBinding to size
   * the observer slots.
   */
  protected CheckInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView leftImage, AppCompatImageView rightImage, AppCompatTextView titleText,
      AppCompatTextView subtitleText, RelativeLayout topLayout, AppCompatTextView timeText,
      AppCompatTextView addressText, RelativeLayout bottomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.topLayout = topLayout;
    this.timeText = timeText;
    this.addressText = addressText;
    this.bottomLayout = bottomLayout;
  }
}

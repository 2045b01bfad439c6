/*
 * Abstract data-binding base for the baby watermark edit layout. It holds public final references
 * to a header (title, subtitle, confirm text), eight rows, and an edit text. A concrete subclass
 * passes each view into the constructor, which only stores them. That subclass also owns the two
 * bindable fields, which it fills through setBabyWmEditListener and its own setter for the view
 * model. The rows do not all have the same widgets, so code that loops over them cannot assume
 * each row has a switch, label or value.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditListener;
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyInfoEditViewModel;

/**
 * Base class for inflated views, providing access to bindings for variables
 * and widgets.
 */
public abstract class WatermarkBabyEditBinding extends ViewDataBinding {

    @NonNull public final AppCompatEditText contentEdit;
    @NonNull public final SwitchCompat eighthSwitch;
    @NonNull public final TextView eighthValueTv;
    /**
     * The fourth and fifth rows have only their RelativeLayout here. The first row also has an
     * icon, while the sixth has a value and an icon but no switch or label.
     */
    @NonNull public final RelativeLayout fifthRow;
    @NonNull public final SwitchCompat firstSwitch;
    @NonNull public final RelativeLayout fourthRow;
    @NonNull public final SwitchCompat secondSwitch;
    @NonNull public final SwitchCompat seventhSwitch;
    @NonNull public final AppCompatTextView subtitleTv;
    @NonNull public final SwitchCompat thirdSwitch;
    @NonNull public final AppCompatTextView titleTv;
    @Bindable protected BabyInfoEditViewModel mBabyWmEditViewModel;
    /**
     * Set through the abstract setBabyWmEditListener, which the concrete binding must implement.
     */
    @Bindable protected BabyWatermarkEditListener mBabyWmEditListener;
    @NonNull public final RelativeLayout eighthRow;
    @NonNull public final TextView eighthLabelTv;
    @NonNull public final AppCompatImageView firstIcon;
    @NonNull public final AppCompatTextView firstLabelTv;
    @NonNull public final RelativeLayout firstRow;
    @NonNull public final AppCompatTextView confirmTv;
    @NonNull public final TextView firstValueTv;
    @NonNull public final TextView secondLabelTv;
    @NonNull public final RelativeLayout secondRow;
    @NonNull public final TextView seventhLabelTv;
    @NonNull public final RelativeLayout seventhRow;
    @NonNull public final TextView thirdLabelTv;
    @NonNull public final RelativeLayout sixthRow;
    @NonNull public final AppCompatImageView sixthIcon;
    @NonNull public final TextView sixthValueTv;
    @NonNull public final TextView seventhValueTv;
    @NonNull public final TextView secondValueTv;
    @NonNull public final TextView thirdValueTv;

  /**
   * Parameters arrive in layout order, not in the order the fields are declared. Many share a
   * type, so swapping two of them, such as titleTv and subtitleTv, still compiles and silently
   * wires the wrong view.
   */
  protected WatermarkBabyEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleTv, AppCompatTextView subtitleTv, AppCompatTextView confirmTv,
      SwitchCompat firstSwitch, AppCompatImageView firstIcon, AppCompatTextView firstLabelTv,
      TextView firstValueTv, RelativeLayout firstRow, TextView secondValueTv,
      SwitchCompat secondSwitch, TextView secondLabelTv, RelativeLayout secondRow,
      TextView thirdValueTv, SwitchCompat thirdSwitch, TextView thirdLabelTv,
      RelativeLayout fourthRow, RelativeLayout fifthRow, AppCompatEditText contentEdit,
      RelativeLayout sixthRow, TextView sixthValueTv, AppCompatImageView sixthIcon,
      RelativeLayout seventhRow, TextView seventhValueTv, SwitchCompat seventhSwitch,
      TextView seventhLabelTv, RelativeLayout eighthRow, TextView eighthLabelTv,
      SwitchCompat eighthSwitch, TextView eighthValueTv) {
    // Passes on the count of observable local fields that the concrete binding will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTv = titleTv;
    this.subtitleTv = subtitleTv;
    this.confirmTv = confirmTv;
    this.firstSwitch = firstSwitch;
    this.firstIcon = firstIcon;
    this.firstLabelTv = firstLabelTv;
    this.firstValueTv = firstValueTv;
    this.firstRow = firstRow;
    this.secondValueTv = secondValueTv;
    this.secondSwitch = secondSwitch;
    this.secondLabelTv = secondLabelTv;
    this.secondRow = secondRow;
    this.thirdValueTv = thirdValueTv;
    this.thirdSwitch = thirdSwitch;
    this.thirdLabelTv = thirdLabelTv;
    this.fourthRow = fourthRow;
    this.fifthRow = fifthRow;
    this.contentEdit = contentEdit;
    this.sixthRow = sixthRow;
    this.sixthValueTv = sixthValueTv;
    this.sixthIcon = sixthIcon;
    this.seventhRow = seventhRow;
    this.seventhValueTv = seventhValueTv;
    this.seventhSwitch = seventhSwitch;
    this.seventhLabelTv = seventhLabelTv;
    this.eighthRow = eighthRow;
    this.eighthLabelTv = eighthLabelTv;
    this.eighthSwitch = eighthSwitch;
    this.eighthValueTv = eighthValueTv;
  }

  /**
   * Subclasses decide how storing the listener updates the views and whether it triggers a rebind.
   */
  public abstract void setBabyWmEditListener(@Nullable
      BabyWatermarkEditListener babyWmEditListener);
}

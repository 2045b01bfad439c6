/*
 * Declares the views of a date header, five text views, and its bindable state: three strings and
 * a click listener. A concrete binding hands the views to the constructor once and implements the
 * four setters, each of which stores a value and marks it for the next bind pass.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DateTitleBaseBinding extends ViewDataBinding {
  public final TextView timeTitleView;
  public final TextView dateView;
  public final TextView weekView;
  public final TextView timeView;
  public final TextView weekTitleView;
  /**
   * Which view shows which string is decided by the concrete binding, not by these names; for
   * example, firstText ends up in weekView.
   */
  @Bindable
  protected String thirdText;
  @Bindable
  protected String firstText;
  @Bindable
  protected View.OnClickListener alertListener;
  @Bindable
  protected String secondText;

  protected DateTitleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView timeTitleView, TextView dateView, TextView weekView, TextView timeView,
      TextView weekTitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeTitleView = timeTitleView;
    this.dateView = dateView;
    this.weekView = weekView;
    this.timeView = timeView;
    this.weekTitleView = weekTitleView;
  }
  public abstract void setThirdText(String ThirdText);
  public abstract void setFirstText(String FirstText);
  public abstract void setOnAlertListener(View.OnClickListener OnAlertListener);
  public abstract void setSecondText(String SecondText);
}

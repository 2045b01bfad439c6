/*
 * Holds the view references and bindable state for a selectable list row: an icon, a title and a
 * subtitle, plus the item shown and the listener told when the row is chosen. A concrete binding
 * passes in the three views and writes the two fields through its setters.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceListener;

public abstract class ChooseItemBaseBinding extends ViewDataBinding {
  public final AppCompatImageView chooseIcon;
  public final TextView titleView;
  public final TextView subtitleView;
  @Bindable
  protected SimpleTextStyleItem item;
  @Bindable
  protected StringChoiceListener chooseListener;

  protected ChooseItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , AppCompatImageView chooseIcon, TextView titleView,
      TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseIcon = chooseIcon;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
  /**
   * Implementations store the listener and mark it for rebinding; writing the protected field
   * directly marks nothing.
   */
  public abstract void setChooseListener(StringChoiceListener ChooseListener);
}

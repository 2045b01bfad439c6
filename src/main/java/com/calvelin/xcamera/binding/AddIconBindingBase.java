/*
 * Holds the add-icon layout's image view and RelativeLayout as public final fields and forwards
 * the binding component, root and observed-field count to ViewDataBinding; AddIconBinding supplies
 * the two views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class AddIconBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView addIcon;

  @NonNull
  public final RelativeLayout addIconLayout;

  protected AddIconBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView addIcon, RelativeLayout addIconLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addIcon = addIcon;
    this.addIconLayout = addIconLayout;
  }
}

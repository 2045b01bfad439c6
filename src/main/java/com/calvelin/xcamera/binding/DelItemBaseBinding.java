/*
 * Declares a deletable text row: a delete icon view, plus a bindable text and delete listener. It
 * has abstract setters for a concrete binding to implement and a getter for the current text.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DelItemBaseBinding extends ViewDataBinding {
  public final ImageView delIcon;
  @Bindable
  protected String text;
  @Bindable
  protected View.OnClickListener onDelListener;

  protected DelItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView delIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delIcon = delIcon;
  }
  public abstract void setText(String Text);
  public abstract void setOnDelListener(View.OnClickListener OnDelListener);

    @Nullable
    public String getText() {
        // Returns the stored text without causing any binding, or null if none has been stored.
        return text;
    }
}

/*
 * Abstract base for a screen made of an included back-title toolbar and a RecyclerView, with a
 * bindable adapter and back listener whose setters subclasses supply; getAdapter returns whatever
 * adapter the field last received.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PanelListBinding extends ViewDataBinding {

  protected PanelListBinding(Object _bindingComponent, View _root, int _localFieldCount
      , BackTitleBaseBinding toolbarBinding
      , RecyclerView recyclerView
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarBinding = toolbarBinding;
    // Registers the included toolbar binding as contained in this one, so its rebinding goes along
    // with this binding's.
    setContainedBinding(this.toolbarBinding);
    this.recyclerView = recyclerView;
  }
  @Bindable
  protected RecyclerView.Adapter adapter;

  public final BackTitleBaseBinding toolbarBinding;
  public final RecyclerView recyclerView;

  public abstract void setAdapter(@Nullable RecyclerView.Adapter Adapter);
  @Bindable
  protected View.OnClickListener backListener;
  public abstract void setOnBackListener(@Nullable View.OnClickListener OnBackListener);

    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }
}

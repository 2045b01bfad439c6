/*
 * Abstract binding base that keeps a FrameLayout, supplied by the subclass constructor, as a
 * public final field beside the root view.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseFrameBinding extends ViewDataBinding {
  public final FrameLayout frameContainer;
  
  protected BaseFrameBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameContainer) {
    super(bindingComponent, root, localFieldCount);
    this.frameContainer = frameContainer;
  }
}

/*
 * Abstract binding that holds a progress bar and a bindable click listener named onDel. Subclasses
 * store the listener through setOnDel, and getOnDel reads it back.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressDeleteBinding extends ViewDataBinding {
   public final ProgressBar progressBar;
   @Bindable
   protected View.OnClickListener onDel;

   /**
    * The progress bar is fixed when the binding is built. The base constructor receives the
    * component, the root view and the count of observed fields.
    */
   protected ProgressDeleteBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar) {
      super(bindingComponent, root, localFieldCount);
      this.progressBar = progressBar;
   }

   public abstract void setOnDel(View.OnClickListener onDel);

    @Nullable
    public View.OnClickListener getOnDel() {
        // Returns null until a subclass setter has stored a listener.
        return onDel;
    }
}
